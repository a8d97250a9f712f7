// Stand-in area of the server: my messages, live interaction, hot news, app versions (with the
// install package download), the per-channel settings (splash ad, border, home code, ignore-auth) and the
// stock videos' share code.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class MsgHandlers {

    private static final String DOWNLOAD = "/dzcj/version/download/";

    static void register(StubServer server) {
        // uid, size: the user's messages, newest first, at most size of them
        server.handle("/msg/my", exchange -> {
            Map<String, String> params = StubServer.params(exchange);
            JsonObject answer = new JsonObject();
            String uid = params.get("uid");
            if (uid == null || uid.isEmpty()) {
                answer.addProperty("success", false);
                answer.addProperty("msg", "请先登录");
                StubServer.reply(exchange, answer.toString());
                return;
            }
            int size = number(params.get("size"), Integer.MAX_VALUE);
            JsonArray mine = new JsonArray();
            JsonArray all = area().getAsJsonArray("messages");
            synchronized (all) {
                for (int i = all.size() - 1; i >= 0 && mine.size() < size; i--) {
                    if (uid.equals(all.get(i).getAsJsonObject().get("uid").getAsString())) {
                        mine.add(all.get(i).deepCopy());
                    }
                }
            }
            JsonObject data = new JsonObject();
            data.add("content", mine);
            data.addProperty("totalElements", mine.size());
            answer.addProperty("success", true);
            answer.add("data", data);
            StubServer.reply(exchange, answer.toString());
        });

        // id: removes that message
        server.handle("/msg/del", exchange -> {
            String id = StubServer.params(exchange).get("id");
            JsonObject answer = new JsonObject();
            boolean removed = false;
            JsonArray all = area().getAsJsonArray("messages");
            synchronized (all) {
                for (int i = 0; i < all.size() && !removed; i++) {
                    if (all.get(i).getAsJsonObject().get("id").getAsString().equals(id)) {
                        all.remove(i);
                        removed = true;
                    }
                }
            }
            answer.addProperty("success", removed);
            answer.addProperty("msg", removed ? "留言已撤回" : "留言不存在");
            StubServer.reply(exchange, answer.toString());
        });

        // psize, pno: one page of the live interaction, newest first
        server.handle("/interact/list", exchange -> {
            Map<String, String> params = StubServer.params(exchange);
            JsonArray all = area().getAsJsonArray("interact");
            JsonArray newest = new JsonArray();
            for (int i = all.size() - 1; i >= 0; i--) {
                newest.add(all.get(i));
            }
            JsonObject data = new JsonObject();
            data.add("content", page(newest, number(params.get("pno"), 1), number(params.get("psize"), 10)));
            data.addProperty("totalElements", all.size());
            JsonObject answer = new JsonObject();
            answer.addProperty("success", true);
            answer.add("data", data);
            StubServer.reply(exchange, answer.toString());
        });

        // type, page, pagesize: one page of that type's news; totalPages holds the type's count
        server.handle("/hotmsg/list", exchange -> {
            Map<String, String> params = StubServer.params(exchange);
            JsonObject answer = new JsonObject();
            String type = params.get("type");
            JsonObject news = area().getAsJsonObject("hotNews");
            if (type == null || !news.has(type)) {
                answer.addProperty("code", 1);
                answer.addProperty("msg", "无此栏目");
                StubServer.reply(exchange, answer.toString());
                return;
            }
            JsonArray items = news.getAsJsonArray(type);
            JsonObject data = new JsonObject();
            data.add("content", page(items, number(params.get("page"), 1), number(params.get("pagesize"), 10)));
            data.addProperty("totalPages", items.size());
            answer.addProperty("code", 0);
            answer.addProperty("msg", "");
            answer.add("data", data);
            StubServer.reply(exchange, answer.toString());
        });

        // the install packages, newest first
        server.handle("/app/update", exchange -> {
            if (channel(exchange, StubServer.params(exchange)) == null) {
                return;
            }
            List<JsonObject> infos = new ArrayList<>();
            for (JsonElement v : area().getAsJsonArray("versions")) {
                JsonObject version = v.getAsJsonObject();
                JsonObject info = new JsonObject();
                info.addProperty("appId", version.get("id").getAsString());
                info.addProperty("name", version.get("name").getAsString());
                info.addProperty("description", version.get("appContent").getAsString());
                info.addProperty("version", version.get("version").getAsString());
                info.addProperty("isupdate", version.get("upgradFlag").getAsInt());
                info.addProperty("path", path(version));
                infos.add(info);
            }
            infos.sort((a, b) -> compare(b.get("version").getAsString(), a.get("version").getAsString()));
            JsonArray list = new JsonArray();
            infos.forEach(list::add);
            JsonObject answer = new JsonObject();
            answer.addProperty("code", 0);
            answer.add("list", list);
            StubServer.reply(exchange, answer.toString());
        });

        // version (the installed one): the newest version when it is newer, else data null; asked with no
        // channel (MainActivity), for the app's default channel
        server.handle("/dzcj/version/update", exchange -> {
            Map<String, String> params = StubServer.params(exchange);
            if (params.get("channelid") == null) {
                params.put("channelid", params.getOrDefault("channelno", area().get("defaultChannel").getAsString()));
            }
            if (channel(exchange, params) == null) {
                return;
            }
            JsonObject newest = null;
            for (JsonElement v : area().getAsJsonArray("versions")) {
                JsonObject version = v.getAsJsonObject();
                if (newest == null || compare(version.get("version").getAsString(), newest.get("version").getAsString()) > 0) {
                    newest = version;
                }
            }
            String installed = params.get("version");
            JsonObject answer = new JsonObject();
            answer.addProperty("code", "00");
            if (newest != null && installed != null && compare(newest.get("version").getAsString(), installed) > 0) {
                JsonObject data = newest.deepCopy();
                data.remove("size");
                data.addProperty("appPath", path(newest));
                answer.addProperty("msg", "有新版本");
                answer.add("data", data);
            } else {
                answer.addProperty("msg", "已是最新版本");
                answer.add("data", JsonNull.INSTANCE);
            }
            StubServer.reply(exchange, answer.toString());
        });

        // <name>-<version>.apk: the install package, size bytes long
        server.handle(DOWNLOAD, exchange -> {
            String file = exchange.getRequestURI().getPath().substring(DOWNLOAD.length());
            for (JsonElement v : area().getAsJsonArray("versions")) {
                JsonObject version = v.getAsJsonObject();
                if (path(version).endsWith(DOWNLOAD + file)) {
                    ByteArrayOutputStream apk = new ByteArrayOutputStream();
                    byte[] text = (file + "\n").getBytes(StandardCharsets.UTF_8);
                    int size = version.get("size").getAsInt();
                    while (apk.size() < size) {
                        apk.write(text, 0, Math.min(text.length, size - apk.size()));
                    }
                    exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
                    exchange.sendResponseHeaders(200, size);
                    OutputStream out = exchange.getResponseBody();
                    apk.writeTo(out);
                    out.close();
                    return;
                }
            }
            notFound(exchange, "安装包不存在");
        });

        server.handle("/setting/splashad", exchange -> {
            JsonObject channel = channel(exchange, StubServer.params(exchange));
            if (channel != null) {
                JsonObject answer = new JsonObject();
                answer.addProperty("success", true);
                answer.add("data", channel.get("splashAd"));
                StubServer.reply(exchange, answer.toString());
            }
        });

        server.handle("/setting/border", exchange -> {
            JsonObject channel = channel(exchange, StubServer.params(exchange));
            if (channel != null) {
                JsonObject answer = new JsonObject();
                answer.addProperty("code", "00");
                answer.add("data", channel.get("border"));
                StubServer.reply(exchange, answer.toString());
            }
        });

        // the address of the channel's home QR code image, as plain text
        server.handle("/setting/homecode", exchange -> {
            Map<String, String> params = StubServer.params(exchange);
            JsonObject channel = channel(exchange, params);
            if (channel != null) {
                StubServer.reply(exchange, channel.get("homeCode").getAsString() + "?channelid=" + params.get("channelid"));
            }
        });

        // a QR code image: the home code's (share.example) for its channel, else (MsgAct's pair-phone codes,
        // app.example) for the file's name
        server.handle("/qrcode/", exchange -> UserHandlers.qrImage(exchange, "channel:" + StubServer.params(exchange)
                .getOrDefault("channelid", exchange.getRequestURI().getPath().replaceFirst(".*/(.*)\\.png$", "$1"))));
        // the share code that a stock video shows (share.example/Index_sharewx): the QR of the wxurl it is given
        server.handle("/Index_sharewx", exchange -> UserHandlers.qrImage(exchange, StubServer.params(exchange).get("wxurl")));

        // Licence stand-in: the device is never let off its licence check. success true is the
        // answer on which the splash sets HomeActivity.needExit.
        server.handle("/auth/ignore", exchange -> {
            if (channel(exchange, StubServer.params(exchange)) != null) {
                StubServer.reply(exchange, "{\"success\":true}");
            }
        });
    }

    private static JsonObject area() {
        return StubServer.data().getAsJsonObject("msg");
    }

    /** The settings of the request's channelid, or null after answering 404 for an unknown one. */
    private static JsonObject channel(HttpExchange exchange, Map<String, String> params) throws IOException {
        JsonObject channels = area().getAsJsonObject("channels");
        String id = params.get("channelid");
        if (id == null || !channels.has(id)) {
            notFound(exchange, "未知渠道");
            return null;
        }
        return channels.getAsJsonObject(id);
    }

    private static void notFound(HttpExchange exchange, String msg) throws IOException {
        byte[] body = msg.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(404, body.length);
        exchange.getResponseBody().write(body);
    }

    private static String path(JsonObject version) {
        return "http://update.example" + DOWNLOAD + version.get("name").getAsString() + "-"
                + version.get("version").getAsString() + ".apk";
    }

    /** Page no (from 1) of size items. */
    private static JsonArray page(JsonArray items, int no, int size) {
        JsonArray page = new JsonArray();
        for (int i = Math.max(0, (no - 1) * size); i < items.size() && i < no * size; i++) {
            page.add(items.get(i).deepCopy());
        }
        return page;
    }

    /** Dotted versions compared part by part as numbers. */
    private static int compare(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = number(i < x.length ? x[i] : "0", 0) - number(i < y.length ? y[i] : "0", 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static int number(String text, int otherwise) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return otherwise;
        }
    }
}
