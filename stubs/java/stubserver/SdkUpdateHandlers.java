// Stand-in area of the server: the streaming SDK's update host (UpdateUrlBuilder, update.example). The check
// offers the seed's version when it is newer than the one asked about; the download serves it as a zip
// built in memory from the seed's files, from the Range offset the SDK asks for.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

class SdkUpdateHandlers {

    private static final String DOWNLOAD = "/interface/appplatform_download.htm";

    static void register(StubServer server) {
        server.handle("/interface/appplatform_IncrementInfo_update.htm", exchange -> {
            Map<String, String> params = StubServer.params(exchange);
            JsonObject seed = StubServer.data().getAsJsonObject("sdkUpdate");
            String version = seed.get("version").getAsString();
            String fid = seed.get("packagename").getAsString() + "-" + version;
            boolean newer = seed.get("packagename").getAsString().equals(params.get("packagename"))
                    && compare(version, params.get("version")) > 0;
            StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<UpdateInfo updateAvailabe=\"")
                    .append(newer ? 1 : 0).append("\" currentVersion=\"").append(version)
                    .append("\" updateStyle=\"0\" packagename=\"").append(seed.get("packagename").getAsString());
            if (newer) {
                xml.append("\" fid=\"").append(fid).append("\" appSize=\"").append(zip(seed).length);
            }
            xml.append("\">\n<DataResult resultcode=\"").append(newer ? "0" : "1").append("\"><ResultText>")
                    .append(newer ? "有新版本" : "已是最新版本").append("</ResultText></DataResult>\n");
            if (newer) {
                xml.append("<url>http://").append(exchange.getRequestHeaders().getFirst("Host")).append(DOWNLOAD)
                        .append("?fid=").append(fid).append("</url>\n<Introduction>")
                        .append(seed.get("introduction").getAsString()).append("</Introduction>\n");
            }
            send(exchange, 200, "text/xml; charset=utf-8", xml.append("</UpdateInfo>\n").toString().getBytes(StandardCharsets.UTF_8));
        });

        // fid names the offered version; "Range: bytes=N-" resumes at N
        server.handle(DOWNLOAD, exchange -> {
            JsonObject seed = StubServer.data().getAsJsonObject("sdkUpdate");
            String fid = seed.get("packagename").getAsString() + "-" + seed.get("version").getAsString();
            if (!fid.equals(StubServer.params(exchange).get("fid"))) {
                send(exchange, 404, "text/plain", "文件不存在".getBytes(StandardCharsets.UTF_8));
                return;
            }
            byte[] file = zip(seed);
            String range = exchange.getRequestHeaders().getFirst("Range");
            // Only the start offset N is read from the Range header, and any end after the dash is
            // dropped, so a 206 answer always runs to the zip's last byte. A header in another
            // form makes parseInt throw, and StubServer.handle turns that into a 500.
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("bytes=(\\d+)-.*", "$1"));
            byte[] part = Arrays.copyOfRange(file, Math.min(from, file.length), file.length);
            if (range != null) {
                exchange.getResponseHeaders().set("Content-Range",
                        "bytes " + from + "-" + (file.length - 1) + "/" + file.length);
            }
            send(exchange, range == null ? 200 : 206, "application/zip", part);
        });
    }

    /** Dotted versions compared part by part as numbers; a missing part counts as 0. */
    private static int compare(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = (b == null ? "" : b.trim()).split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(number(x, i), number(y, i));
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static int number(String[] parts, int i) {
        String digits = i < parts.length ? parts[i].replaceAll("\\D", "") : "";
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    /** The seed's files, one zip entry each, with a fixed time so every request gets the same bytes. */
    private static byte[] zip(JsonObject seed) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        for (Map.Entry<String, JsonElement> file : seed.getAsJsonObject("files").entrySet()) {
            ZipEntry entry = new ZipEntry(file.getKey());
            entry.setTime(0);
            zip.putNextEntry(entry);
            zip.write(file.getValue().getAsString().getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        zip.close();
        return bytes.toByteArray();
    }

    static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
