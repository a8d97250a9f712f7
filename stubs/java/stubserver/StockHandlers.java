// Stand-in area of the server: stocks. The stock table, the market indices and each user's own list
// ("stocks" in server-data.json); quotes on hq.sinajs.cn (port 80 via stubs/hosts) in Sina's text format.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

class StockHandlers {

    interface Answer {
        JsonObject answer(Map<String, String> params);
    }

    static void register(StubServer server) {
        json(server, "/addMyStock", p -> {
            JsonObject stock = find(p.get("stockCode"));
            if (stock == null) {
                return code(1, "没有该股票");
            }
            if (inList(p.get("uid"), stock) != null) {
                return code(10002, "已经收藏");
            }
            add(p.get("uid"), stock);
            return code(0, "添加成功");
        });
        json(server, "/deleteMyStock", p -> remove(p.get("uid"), "code", p.get("id"))
                ? code(0, "删除成功") : code(1, "该股票不在自选股中"));
        json(server, "/isMyStock", p -> {
            JsonObject stock = find(p.get("stockCode"));
            return stock != null && inList(p.get("uid"), stock) != null ? code(10002, "已经收藏") : code(0, "未收藏");
        });
        json(server, "/queryMyStock", p -> {
            JsonArray data = new JsonArray();
            for (JsonElement e : myList(p.get("uid"))) {
                JsonObject stock = find(str(e, "code"));
                JsonObject item = new JsonObject();
                item.addProperty("code", str(stock, "code"));
                item.addProperty("name", str(stock, "name"));
                data.add(item);
            }
            return withData(code("0", ""), data);
        });
        json(server, "/addStockByStockCode", p -> {
            JsonObject stock = find(p.get("stockCode"));
            if (stock == null || inList(p.get("uid"), stock) != null) {
                return code("1", stock == null ? "没有该股票" : "已经收藏");
            }
            add(p.get("uid"), stock);
            return code("0", "添加成功");
        });
        json(server, "/deleteStockByStockCode", p -> remove(p.get("uid"), "id", p.get("id"))
                ? code("0", "删除成功") : code("1", "该股票不在自选股中"));
        // dp "0": the user's own stocks, dp "1": the market indices; each with its Sina quote address
        json(server, "/getStock", p -> {
            JsonArray content = new JsonArray();
            if ("1".equals(p.get("dp"))) {
                for (JsonElement index : stocks().getAsJsonArray("indices")) {
                    content.add(contentItem(str(index, "code"), index.getAsJsonObject()));
                }
            } else if ("0".equals(p.get("dp"))) {
                for (JsonElement e : myList(p.get("uid"))) {
                    content.add(contentItem(str(e, "id"), find(str(e, "code"))));
                }
            } else {
                return code("1", "参数错误");
            }
            JsonObject data = new JsonObject();
            data.add("content", content);
            JsonObject answer = code("0", "");
            answer.add("data", data);
            return answer;
        });
        json(server, "/queryStockDetail", p -> {
            JsonObject stock = find(p.get("stockCode"));
            if (stock == null) {
                return code("1", "没有该股票");
            }
            JsonObject fast = new JsonObject();
            fast.addProperty("realPrice", price(stock, "price"));
            fast.addProperty("gapPrice", change(stock));
            fast.addProperty("ratio", rate(stock));
            JsonObject data = new JsonObject();
            data.add("tFastStockData", fast);
            JsonObject answer = code("0", "");
            answer.add("data", data);
            return answer;
        });
        json(server, "/getStockGraphInfoByCode", p -> {
            JsonObject stock = find(p.get("stockCode"));
            JsonArray data = new JsonArray();
            for (JsonElement title : stock == null ? new JsonArray() : stocks().getAsJsonArray("graphs")) {
                JsonObject item = new JsonObject();
                item.addProperty("title", title.getAsString());
                item.addProperty("stockCode", str(stock, "code"));
                if ("最新公告".equals(title.getAsString())) {
                    item.addProperty("content", str(stock, "notice"));
                }
                data.add(item);
            }
            return withData(code("0", ""), data);
        });
        json(server, "/getStockDesc", p -> {
            JsonObject stock = find(p.get("stockCode"));
            if (stock == null) {
                return success(false, "没有该股票");
            }
            JsonArray data = new JsonArray();
            for (JsonElement title : stocks().getAsJsonArray("graphs")) {
                JsonObject item = new JsonObject();
                item.addProperty("title", title.getAsString());
                item.addProperty("imgUrl", "http://image.sinajs.cn/newchart/daily/n/" + sinaCode(stock) + ".gif");
                item.addProperty("memo", str(stock, "name") + " " + title.getAsString());
                item.addProperty("content", str(stock, "notice"));
                data.add(item);
            }
            return withData(success(true, ""), data);
        });
        json(server, "/getMarketIndex", p -> {
            JsonArray data = new JsonArray();
            for (JsonElement e : stocks().getAsJsonArray("indices")) {
                JsonObject index = e.getAsJsonObject();
                JsonObject item = new JsonObject();
                item.addProperty("indexName", str(index, "name"));
                item.addProperty("stockCode", str(index, "code"));
                item.addProperty("currentPoints", price(index, "price"));
                item.addProperty("currentPrice", price(index, "price"));
                item.addProperty("changeRate", rate(index));
                data.add(item);
            }
            return withData(success(true, ""), data);
        });
        // a blank code matches nothing; otherwise the codes that start with it
        json(server, "/likeStockInfoByCodeNew", p -> {
            String key = p.get("stockCode");
            if (key == null || key.trim().isEmpty()) {
                return code("1", "请输入股票代码");
            }
            JsonArray data = new JsonArray();
            for (JsonObject stock : search(key, false)) {
                JsonObject fast = new JsonObject();
                fast.addProperty("cPrice", price(stock, "price"));
                JsonObject item = new JsonObject();
                item.addProperty("code", str(stock, "code"));
                item.addProperty("name", str(stock, "name"));
                item.add("tFastStockData", fast);
                data.add(item);
            }
            return withData(code("0", ""), data);
        });
        server.handle("/likeStockInfoByCode", exchange -> {
            JsonArray data = new JsonArray();
            for (JsonObject stock : search(StubServer.params(exchange).get("stockCode"), false)) {
                JsonObject item = stockInfo(stock);
                item.addProperty("changePrice", change(stock));
                data.add(item);
            }
            StubServer.reply(exchange, data.toString());
        });
        // the letter keyboard searches by pinyin initials as well
        json(server, "/getStockByCode", p -> {
            JsonArray data = new JsonArray();
            for (JsonObject stock : search(p.get("stockCode"), true)) {
                data.add(stockInfo(stock));
            }
            return withData(success(true, ""), data);
        });
        json(server, "/getAddMyStock", p -> {
            JsonObject stock = find(p.get("stockCode"));
            if (stock == null || inList(p.get("uid"), stock) != null) {
                return success(false, stock == null ? "没有该股票" : "该股票已在自选股中");
            }
            add(p.get("uid"), stock);
            return success(true, "添加自选股成功");
        });
        json(server, "/getDelMyStock", p -> remove(p.get("uid"), "code", p.get("stockCode"))
                ? success(true, "删除自选股成功") : success(false, "该股票不在自选股中"));
        json(server, "/getMyStock", p -> {
            JsonArray data = new JsonArray();
            for (JsonElement e : myList(p.get("uid"))) {
                JsonObject stock = find(str(e, "code"));
                JsonObject item = stockInfo(stock);
                item.addProperty("changeRate", rate(stock));
                item.addProperty("changePrice", change(stock));
                item.addProperty("volume", str(stock, "volume"));
                item.addProperty("turnover", str(stock, "turnover"));
                item.addProperty("stockId", str(e, "id"));
                item.addProperty("uid", p.get("uid"));
                data.add(item);
            }
            return withData(success(true, ""), data);
        });
        // pno counts from 1; a page that is not a number is a server error
        json(server, "/getOneStockData", p -> {
            int pno = Integer.parseInt(p.get("pno"));
            int psize = Integer.parseInt(p.get("psize"));
            JsonArray videos = stocks().getAsJsonArray("videos");
            JsonArray content = new JsonArray();
            for (int i = (pno - 1) * psize; i >= 0 && i < videos.size() && i < pno * psize; i++) {
                content.add(videos.get(i).deepCopy());
            }
            JsonObject data = new JsonObject();
            data.addProperty("totalElements", videos.size());
            data.add("content", content);
            JsonObject answer = code("0", "");
            answer.add("data", data);
            return answer;
        });
        // Sina quotes: /list=s_sh600000 gives name, price, change, rate, volume, turnover;
        // /list=sh600000,sz000001 gives name, open, yesterday's close, price, high, low. Unknown codes are empty.
        server.handle("/list=", exchange -> {
            StringBuilder body = new StringBuilder();
            for (String code : exchange.getRequestURI().getPath().substring("/list=".length()).split(",")) {
                if (code.isEmpty()) {
                    continue;
                }
                boolean simple = code.startsWith("s_");
                JsonObject stock = findSina(simple ? code.substring(2) : code);
                String values = "";
                if (stock != null && simple) {
                    values = String.join(",", str(stock, "name"), price(stock, "price"), change(stock),
                            rate(stock), str(stock, "volume"), str(stock, "turnover"));
                } else if (stock != null) {
                    // The full quote ends at the day's low in this stub, while Sina's own full
                    // quote goes on after the low with bid and ask, volume, amount, the five-level
                    // order book, and the date and time. A client that reads those later
                    // comma-separated fields finds them missing here.
                    values = String.join(",", str(stock, "name"), price(stock, "open"), price(stock, "prevClose"),
                            price(stock, "price"), price(stock, "high"), price(stock, "low"));
                }
                body.append("var hq_str_").append(code).append("=\"").append(values).append("\";\n");
            }
            StubServer.reply(exchange, body.toString());
        });
        // the chart images: Sina's daily chart (image.sinajs.cn/newchart/daily/n/sh600000.gif) and the
        // stock picture server's (gpdm=600000), drawn from the stock's day in the table
        server.handle("/newchart/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String code = path.substring(path.lastIndexOf('/') + 1).replaceFirst("\\..*", "");
            chart(exchange, code.length() > 2 ? find(code.substring(2)) : null);
        });
        server.handle("/Stock/stockpicture/", exchange -> chart(exchange, find(StubServer.params(exchange).get("gpdm"))));
    }

    /** The day's candle of a stock as a PNG: red when it closed up, green when down; 404 for no stock. */
    private static void chart(HttpExchange exchange, JsonObject stock) throws IOException {
        if (stock == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        double open = stock.get("open").getAsDouble(), close = stock.get("price").getAsDouble();
        double high = stock.get("high").getAsDouble(), low = stock.get("low").getAsDouble();
        int width = 120, height = 80;
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, width, height);
        g.setColor(close >= open ? Color.RED : new Color(0, 150, 0));
        double scale = (height - 10) / Math.max(high - low, 0.01);
        int top = (int) (5 + (high - Math.max(open, close)) * scale);
        int bottom = (int) (5 + (high - Math.min(open, close)) * scale);
        g.drawLine(width / 2, 5, width / 2, height - 5);
        g.fillRect(width / 2 - 10, top, 20, Math.max(1, bottom - top));
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        // At the .gif address, Sina serves a GIF daily chart that spans many days. This stub
        // answers that address and the picture server's address the same way, with a PNG of a
        // single candle for the stock's one day in the table, so the Content-Type is image/png
        // rather than image/gif.
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, png.size());
        exchange.getResponseBody().write(png.toByteArray());
        exchange.close();
    }

    private static void json(StubServer server, String path, Answer answer) {
        server.handle(path, exchange -> reply(exchange, answer));
    }

    private static void reply(HttpExchange exchange, Answer answer) throws IOException {
        Map<String, String> params = StubServer.params(exchange);
        JsonObject body;
        synchronized (stocks()) {
            body = answer.answer(params);
        }
        StubServer.reply(exchange, body.toString());
    }

    private static JsonObject stocks() {
        return StubServer.data().getAsJsonObject("stocks");
    }

    private static JsonObject find(String code) {
        for (JsonElement e : stocks().getAsJsonArray("table")) {
            if (str(e, "code").equals(code)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** An index by its market and code (sh000001), else a stock by its code. */
    private static JsonObject findSina(String sinaCode) {
        for (JsonElement e : stocks().getAsJsonArray("indices")) {
            if ((str(e, "market") + str(e, "code")).equals(sinaCode)) {
                return e.getAsJsonObject();
            }
        }
        return sinaCode.length() > 2 ? find(sinaCode.substring(2)) : null;
    }

    /** The stocks whose code (or, with pinyin, whose initials) starts with key; none for a blank key. */
    private static List<JsonObject> search(String key, boolean pinyin) {
        List<JsonObject> found = new ArrayList<>();
        if (key == null || key.trim().isEmpty()) {
            return found;
        }
        for (JsonElement e : stocks().getAsJsonArray("table")) {
            if (str(e, "code").startsWith(key)
                    || pinyin && str(e, "pinyin").startsWith(key.toLowerCase(Locale.ROOT))) {
                found.add(e.getAsJsonObject());
            }
        }
        return found;
    }

    private static JsonArray myList(String uid) {
        JsonObject lists = stocks().getAsJsonObject("myStocks");
        String key = uid == null ? "0" : uid;
        if (!lists.has(key)) {
            lists.add(key, new JsonArray());
        }
        return lists.getAsJsonArray(key);
    }

    private static JsonObject inList(String uid, JsonObject stock) {
        for (JsonElement e : myList(uid)) {
            if (str(e, "code").equals(str(stock, "code"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static void add(String uid, JsonObject stock) {
        int id = stocks().get("nextId").getAsInt();
        stocks().addProperty("nextId", id + 1);
        JsonObject entry = new JsonObject();
        entry.addProperty("id", String.valueOf(id));
        entry.addProperty("code", str(stock, "code"));
        myList(uid).add(entry);
    }

    /** Removes the user's entries whose field equals value; true if any was removed. */
    private static boolean remove(String uid, String field, String value) {
        JsonArray list = myList(uid);
        boolean removed = false;
        for (int i = list.size() - 1; i >= 0; i--) {
            if (str(list.get(i), field).equals(value)) {
                list.remove(i);
                removed = true;
            }
        }
        return removed;
    }

    private static JsonObject contentItem(String id, JsonObject stock) {
        JsonObject item = new JsonObject();
        item.addProperty("id", id);
        item.addProperty("stockCode", str(stock, "code"));
        item.addProperty("stockName", str(stock, "name"));
        item.addProperty("detailUrl", "http://hq.sinajs.cn/list=s_" + sinaCode(stock));
        return item;
    }

    private static JsonObject stockInfo(JsonObject stock) {
        JsonObject item = new JsonObject();
        item.addProperty("stockCode", str(stock, "code"));
        item.addProperty("stockName", str(stock, "name"));
        item.addProperty("currentPrice", price(stock, "price"));
        String rate = rate(stock);
        item.addProperty("changeRate", rate.startsWith("-") ? rate : "+" + rate);
        return item;
    }

    /** An index names its market; a stock's follows its code, as the app's Utils.stockCode2SinaStockCode. */
    private static String sinaCode(JsonObject stock) {
        String code = str(stock, "code");
        if (stock.has("market")) {
            return str(stock, "market") + code;
        }
        return ("569".indexOf(code.charAt(0)) >= 0 ? "sh" : "sz") + code;
    }

    private static String str(JsonElement e, String field) {
        JsonElement value = e.getAsJsonObject().get(field);
        return value == null ? "" : value.getAsString();
    }

    private static String price(JsonObject stock, String field) {
        return String.format(Locale.ROOT, "%.2f", stock.get(field).getAsDouble());
    }

    private static String change(JsonObject stock) {
        double change = stock.get("price").getAsDouble() - stock.get("prevClose").getAsDouble();
        return String.format(Locale.ROOT, "%.2f", change);
    }

    /** Change against yesterday's close in percent, "-" when falling. */
    private static String rate(JsonObject stock) {
        double prev = stock.get("prevClose").getAsDouble();
        return String.format(Locale.ROOT, "%.2f", (stock.get("price").getAsDouble() - prev) / prev * 100);
    }

    private static JsonObject code(int code, String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("msg", msg);
        return answer;
    }

    private static JsonObject code(String code, String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("msg", msg);
        return answer;
    }

    private static JsonObject success(boolean success, String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("success", success);
        answer.addProperty("msg", msg);
        return answer;
    }

    private static JsonObject withData(JsonObject answer, JsonArray data) {
        answer.add("data", data);
        return answer;
    }
}
