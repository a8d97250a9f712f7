// Stand-in area of the server: users (verify code, phone, QR and account logins, user info), VIP orders and
// activation cards. Billing stands in unpaid: no order is ever paid and card activation refuses every key.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import javax.imageio.ImageIO;

class UserHandlers {

    private static final SecureRandom RANDOM = new SecureRandom();
    /** session token -> user id; 0 is a guest, -1 a QR login not yet confirmed on the phone */
    private static final Map<String, Integer> sessions = new HashMap<>();
    /** phone -> the verify code last sent to it */
    private static final Map<String, String> codes = new HashMap<>();
    /** order number -> order */
    private static final Map<String, JsonObject> orders = new HashMap<>();

    static void register(StubServer server) {
        server.handle("/user/", exchange -> {
            Map<String, String> p = StubServer.params(exchange);
            String path = exchange.getRequestURI().getPath().substring("/user/".length());
            if ("channelQrImg".equals(path)) {
                qrImage(exchange, "channel:" + p.get("channel"));
                return;
            }
            Object answer;
            synchronized (UserHandlers.class) { // payQrImg orders as payQr does, and draws the pay address
                answer = answer("payQrImg".equals(path) ? "payQr" : path, p,
                        "http://" + exchange.getRequestHeaders().getFirst("Host") + "/user/");
            }
            if ("payQrImg".equals(path) && ((JsonObject) answer).get("data").isJsonPrimitive()) {
                qrImage(exchange, ((JsonObject) answer).get("data").getAsString());
                return;
            }
            StubServer.reply(exchange, answer.toString());
        });
    }

    static Object answer(String path, Map<String, String> p, String base) {
        JsonObject user;
        switch (path) {
            case "token": // a guest token, the reply is the token itself
                return newSession(0);
            case "loginUuid": {
                user = loggedIn(p.get("uuid"), p.get("token"));
                JsonObject token = new JsonObject();
                if (user == null) {
                    token.addProperty("token", newSession(0));
                    return token;
                }
                token.addProperty("uid", user.get("id").getAsString());
                token.addProperty("uuid", user.get("id").getAsString());
                token.addProperty("token", p.get("token"));
                token.addProperty("bind", mobileAuth(user));
                token.addProperty("nickName", user.get("userNickname").getAsString());
                token.addProperty("accountNo", user.get("mobile").getAsString());
                token.addProperty("bindPhone", user.get("mobile").getAsString());
                return token;
            }
            case "qrLogin": {
                String token = newSession(-1);
                JsonObject urls = new JsonObject();
                urls.addProperty("wxQrCodeUrl", base + "scan?token=" + token);
                urls.addProperty("ottLoginUrl", base + "ottLogin?token=" + token);
                return result(0, "", urls);
            }
            case "scan": // the phone's side of the QR login: confirms it with an account
                user = account(p.get("userName"), p.get("password"));
                if (!Integer.valueOf(-1).equals(sessions.get(p.get("token")))) {
                    return result(1, "二维码已失效", null);
                } else if (user == null) {
                    return result(1, "用户名或密码错误", null);
                }
                sessions.put(p.get("token"), user.get("id").getAsInt());
                return result(0, "已确认登录", null);
            case "info": {
                Integer id = sessions.get(p.get("token"));
                if (id != null && id == -1) {
                    return result(2, "等待扫码确认", null);
                }
                user = id == null ? null : byId(id);
                return user == null ? result(1, "登录已失效", null) : result(0, "", userInfo(user, p.get("token")));
            }
            case "byId":
                user = loggedIn(p.get("id"), p.get("token"));
                return user == null ? result(1, "用户未登录", null) : result(0, "", userInfo(user, p.get("token")));
            case "verifyCode": {
                String phone = p.get("phone");
                if (phone == null || !phone.matches("1\\d{10}")) {
                    return result(1, "手机号码格式不正确", null);
                }
                // The code is kept only in this in-memory map, for the sms path to hand back;
                // nothing here sends it to the phone.
                codes.put(phone, String.format("%06d", RANDOM.nextInt(1000000)));
                return result(0, "验证码已发送", null);
            }
            case "sms": // the phone's side: the code last sent to it
                return codes.containsKey(p.get("phone")) ? result(0, "", codes.get(p.get("phone")))
                        : result(1, "没有验证码", null);
            case "mobileLogin": {
                String phone = p.get("phone");
                String code = p.get("code");
                if (code == null || !code.equals(codes.get(phone))) {
                    return result(1, "验证码错误", null);
                }
                codes.remove(phone);
                user = byMobile(phone);
                return result(0, "", userInfo(user, newSession(user.get("id").getAsInt())));
            }
            case "login":
                user = account(p.get("userName"), p.get("password"));
                return user == null ? result(1, "用户名或密码错误", null)
                        : result(0, "", userInfo(user, newSession(user.get("id").getAsInt())));
            case "payQr": {
                JsonObject products = users().getAsJsonObject("products");
                String product = p.get("product");
                if (product == null || !products.has(product)) {
                    return result(1, "没有该产品", null);
                }
                JsonObject order = new JsonObject();
                String number = "VIP" + (orders.size() + 1);
                order.addProperty("order", number);
                order.addProperty("product", product);
                order.addProperty("name", products.get(product).getAsString());
                order.addProperty("userId", p.get("id"));
                order.addProperty("paid", false);
                orders.put(number, order);
                return result(0, "", base + "pay?order=" + number);
            }
            case "pay": // the phone's side of paying: billing stands in unpaid
                return result(1, "支付未完成", null);
            case "payOrder": {
                JsonObject answer = new JsonObject();
                JsonObject order = orders.get(p.get("order"));
                answer.addProperty("code", order == null ? 404 : 200);
                answer.addProperty("returnMsg", order == null ? "订单不存在" : "");
                answer.add("data", order == null ? JsonNull.INSTANCE : order.deepCopy());
                return answer;
            }
            case "channelQr":
                return p.get("channel") == null ? result(1, "缺少渠道号", null)
                        : result(0, "", base + "channelQrImg?channel=" + p.get("channel"));
            case "cardActive": // activation refuses every key
                return loggedIn(p.get("id"), p.get("token")) == null ? result(1, "请先登录", null)
                        : result(1, "激活码无效", null);
            default:
                return result(1, "未知接口", null);
        }
    }

    private static JsonObject users() {
        return StubServer.data().getAsJsonObject("users");
    }

    private static JsonObject result(int code, String msg, Object data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("msg", msg);
        if (data instanceof JsonElement) {
            answer.add("data", (JsonElement) data);
        } else {
            answer.add("data", data == null ? JsonNull.INSTANCE : new com.google.gson.JsonPrimitive((String) data));
        }
        return answer;
    }

    private static String newSession(int id) {
        String token = Long.toHexString(RANDOM.nextLong() & Long.MAX_VALUE);
        sessions.put(token, id);
        return token;
    }

    private static JsonObject byId(int id) {
        for (JsonElement e : users().getAsJsonArray("accounts")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** the user whose id is given, when the token is that user's session */
    private static JsonObject loggedIn(String id, String token) {
        Integer session = sessions.get(token);
        return session != null && session > 0 && String.valueOf(session).equals(id) ? byId(session) : null;
    }

    private static JsonObject account(String userName, String password) {
        for (JsonElement e : users().getAsJsonArray("accounts")) {
            JsonObject user = e.getAsJsonObject();
            if (user.get("userName").getAsString().equals(userName) && user.has("password")
                    && user.get("password").getAsString().equals(password)) {
                return user;
            }
        }
        return null;
    }

    /** the account bound to the phone, opened on its first login */
    private static JsonObject byMobile(String phone) {
        JsonArray accounts = users().getAsJsonArray("accounts");
        int last = 0;
        for (JsonElement e : accounts) {
            if (e.getAsJsonObject().get("mobile").getAsString().equals(phone)) {
                return e.getAsJsonObject();
            }
            last = Math.max(last, e.getAsJsonObject().get("id").getAsInt());
        }
        JsonObject user = new JsonObject();
        user.addProperty("id", last + 1);
        user.addProperty("userName", phone);
        user.addProperty("userNickname", "用户" + phone.substring(phone.length() - 4));
        user.addProperty("mobile", phone);
        user.addProperty("avatar", "");
        user.addProperty("userLevel", 0);
        user.addProperty("vipStartTime", "");
        user.addProperty("vipExpTime", "");
        accounts.add(user);
        return user;
    }

    private static int mobileAuth(JsonObject user) {
        return user.get("mobile").getAsString().isEmpty() ? 0 : 1;
    }

    /** the user as the app reads it (WxUserInfo), with its session token */
    private static JsonObject userInfo(JsonObject user, String token) {
        JsonObject info = user.deepCopy();
        info.remove("password");
        info.addProperty("aniuUid", user.get("id").getAsString());
        info.addProperty("uid", user.get("id").getAsString());
        info.addProperty("openId", "wx" + user.get("id").getAsString());
        info.addProperty("token", token);
        info.addProperty("accessToken", token);
        info.addProperty("mobileAuth", mobileAuth(user));
        return info;
    }

    /** a PNG of the QR code of text */
    static void qrImage(HttpExchange exchange, String text) throws IOException {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
            BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < 200; y++) {
                for (int x = 0; x < 200; x++) {
                    image.setRGB(x, y, matrix.get(x, y) ? 0 : 0xFFFFFF);
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
        } catch (com.google.zxing.WriterException e) {
            throw new IOException(e);
        }
    }
}
