// Stand-in area of the server: XHttpClient's host path "Internet", with ac=writelog taking click logs.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

class LogHandlers {

    static void register(StubServer server) {
        // ac=writelog: each line of "log" is recorded; the answer lists every log recorded
        server.handle("/Internet", exchange -> {
            Map<String, String> params = StubServer.params(exchange);
            JsonObject answer = new JsonObject();
            if (!"writelog".equals(params.get("ac"))) {
                answer.addProperty("code", 1);
                answer.addProperty("msg", "未知接口");
                StubServer.reply(exchange, answer.toString());
                return;
            }
            JsonArray logs = StubServer.data().getAsJsonArray("clickLogs");
            synchronized (logs) {
                String log = params.get("log");
                for (String line : log == null ? new String[0] : log.split("\n")) {
                    if (!line.trim().isEmpty()) {
                        logs.add(line.trim());
                    }
                }
                answer.addProperty("code", 0);
                answer.add("logs", logs.deepCopy());
            }
            StubServer.reply(exchange, answer.toString());
        });
    }
}
