// Stand-in area of the server: the streaming SDK's log server and speed test (assets/volsdk.properties: log_report
// at log.example, testspeed_getUrl/testspeed_postUrl at speed.example). A log zip (multipart, with its form fields)
// or an error report posted to log/error is kept, as is each error code posted to errcode; a GET on those paths
// lists what was kept, and log/file/<name> gives a zip back. The speed test downloads a block of random bytes and
// posts what it measured, which is kept beside the download it belongs to.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class SdkLogHandlers {

    private static final int SPEED_TEST_BYTES = 512 * 1024;
    private static final Pattern PART = Pattern.compile("name=\"([^\"]*)\"(?:; filename=\"([^\"]*)\")?.*?\r\n\r\n(.*)\r\n",
            Pattern.DOTALL);
    private static final Map<String, byte[]> files = new ConcurrentHashMap<>();

    static void register(StubServer server) {
        server.handle("/log/error", exchange -> {
            if ("GET".equals(exchange.getRequestMethod())) {
                StubServer.reply(exchange, list("sdkLogs").toString());
                return;
            }
            String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            JsonObject report = new JsonObject();
            if (type.startsWith("multipart/form-data")) {
                // the SDK's log zip: one part a field, the file's part named "file"
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
                for (String part : body.split("--" + type.replaceAll(".*boundary=", ""))) {
                    Matcher m = PART.matcher(part);
                    if (!m.find()) {
                        continue;
                    }
                    byte[] value = m.group(3).getBytes(StandardCharsets.ISO_8859_1);
                    if (m.group(2) == null) {
                        report.addProperty(m.group(1), new String(value, StandardCharsets.UTF_8));
                    } else {
                        files.put(m.group(2), value);
                        report.addProperty(m.group(1), m.group(2));
                        report.addProperty("size", value.length);
                    }
                }
            } else {
                StubServer.params(exchange).forEach(report::addProperty);
            }
            StubServer.reply(exchange, kept("sdkLogs", report).toString());
        });
        server.handle("/log/file/", exchange -> {
            byte[] zip = files.get(exchange.getRequestURI().getPath().substring("/log/file/".length()));
            SdkUpdateHandlers.send(exchange, zip == null ? 404 : 200, "application/zip", zip == null ? new byte[0] : zip);
        });
        server.handle("/errcode", exchange -> {
            if ("GET".equals(exchange.getRequestMethod())) {
                StubServer.reply(exchange, list("sdkErrorCodes").toString());
                return;
            }
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            StubServer.reply(exchange, kept("sdkErrorCodes", JsonParser.parseString(body).getAsJsonObject()).toString());
        });

        // the download the speed is measured on; each one is kept with who asked for it
        server.handle("/speedtest/download", exchange -> {
            Map<String, String> params = StubServer.params(exchange);
            JsonObject test = new JsonObject();
            test.addProperty("hid", params.get("hid"));
            test.addProperty("oemid", params.get("oemid"));
            test.addProperty("served", SPEED_TEST_BYTES);
            kept("sdkSpeedTests", test);
            byte[] block = new byte[SPEED_TEST_BYTES];
            new Random().nextBytes(block);
            SdkUpdateHandlers.send(exchange, 200, "application/octet-stream", block);
        });
        // the measured result (speed, bytes, millis), kept with the latest download that has none yet
        server.handle("/speedtest/upload", exchange -> {
            if ("GET".equals(exchange.getRequestMethod())) {
                StubServer.reply(exchange, list("sdkSpeedTests").toString());
                return;
            }
            Map<String, String> params = StubServer.params(exchange);
            JsonArray tests = list("sdkSpeedTests");
            JsonObject answer = new JsonObject();
            synchronized (tests) {
                for (int i = tests.size() - 1; i >= 0 && !answer.has("test"); i--) {
                    JsonObject test = tests.get(i).getAsJsonObject();
                    if (!test.has("speed")) {
                        params.forEach(test::addProperty);
                        answer.add("test", test.deepCopy());
                    }
                }
            }
            answer.addProperty("code", answer.has("test") ? 0 : 1);
            answer.addProperty("msg", answer.has("test") ? "成功" : "没有对应的测速下载");
            StubServer.reply(exchange, answer.toString());
        });
    }

    private static synchronized JsonArray list(String key) {
        if (!StubServer.data().has(key)) {
            StubServer.data().add(key, new JsonArray());
        }
        return StubServer.data().getAsJsonArray(key);
    }

    /** Keeps an entry; the answer gives its number in the list. */
    private static JsonObject kept(String key, JsonObject entry) {
        JsonArray list = list(key);
        JsonObject answer = new JsonObject();
        synchronized (list) {
            list.add(entry);
            answer.addProperty("code", 0);
            answer.addProperty("msg", "成功");
            answer.addProperty("id", list.size());
        }
        return answer;
    }
}
