// Stand-in area of the server: the WeChat login page that the login screen's WebView loads (login.example) and
// the login redirect it catches (weixinLoginForAniu?code=): the code is the WeChat QR session's uuid, confirmed
// on the phone, or with the phone's number the verify code sent to it. Sessions, codes and accounts are those of
// UserHandlers.
package stubserver;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

class MainHandlers {

    static void register(StubServer server) {
        server.handle("/ottlogin/", exchange -> {
            Map<String, String> p = StubServer.params(exchange);
            String path = exchange.getRequestURI().getPath().substring("/ottlogin/".length());
            String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/user/";
            Object answer;
            synchronized (UserHandlers.class) {
                if ("myott".equals(path)) { // the page: a new QR session, shown as WeChat's QR image, and the phone form
                    JsonObject qr = (JsonObject) UserHandlers.answer("qrLogin", p, base);
                    String url = qr.getAsJsonObject("data").get("wxQrCodeUrl").getAsString();
                    String uuid = url.substring(url.indexOf("token=") + "token=".length());
                    // the form's send-code button comes back here with phone=: the code is sent to it
                    JsonObject sent = p.containsKey("phone") ? (JsonObject) UserHandlers.answer("verifyCode", p, base) : null;
                    String phone = sent != null && sent.get("code").getAsInt() == 0 ? p.get("phone") : "";
                    byte[] page = ("<html><body><img src=\"https://open.weixin.qq.com/connect/qrcode/" + uuid + "\">"
                            + "<form action=\"/ottlogin/weixinLoginForAniu\"><input name=\"code\">"
                            + "<input name=\"phone\" value=\"" + phone + "\"><button formaction=\"/ottlogin/myott\">获取验证码</button>"
                            + "<button>登录</button></form>" + (sent == null ? "" : sent.get("msg").getAsString())
                            + "</body></html>").getBytes(StandardCharsets.UTF_8);
                    exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
                    exchange.sendResponseHeaders(200, page.length);
                    exchange.getResponseBody().write(page);
                    return;
                }
                Map<String, String> q = new HashMap<>(p);
                if ("weixinLoginForAniu".equals(path) && p.containsKey("phone")) {
                    answer = UserHandlers.answer("mobileLogin", q, base);
                } else if ("weixinLoginForAniu".equals(path)) {
                    q.put("token", p.get("code"));
                    answer = UserHandlers.answer("info", q, base);
                } else {
                    answer = UserHandlers.answer("", q, base);
                }
            }
            StubServer.reply(exchange, answer.toString());
        });
    }
}
