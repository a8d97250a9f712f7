// Stand-in for the app's server and the hosts the code names (not to be had): one JDK HttpServer per
// port, all sharing one set of handlers; state in memory, seeded from stubs/server-data.json.
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {

    /** Set once the stand-in runs in this JVM, seen by every class loader. */
    private static final String RUNNING = "stubserver.running";

    private static JsonObject data;

    private final List<HttpServer> servers = new ArrayList<>();

    /** Starts the stand-in once; a later call, from any class loader, finds it running. */
    public static synchronized void start() {
        if (System.getProperty(RUNNING) != null) {
            return;
        }
        try {
            data = JsonParser.parseString(read("stubs/server-data.json")).getAsJsonObject();
            new StubServer(settingPort(), 80, 8083);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        System.setProperty(RUNNING, "true");
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("stub server running; stop with Ctrl-C");
        Thread.currentThread().join();
    }

    private StubServer(int... ports) throws IOException {
        for (int port : ports) {
            try {
                servers.add(HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0));
            } catch (BindException e) {
                System.err.println("stub server: port " + port + " in use, left to the server on it");
            }
        }
        // one line per area
        LogHandlers.register(this);
        SdkUpdateHandlers.register(this);
        SdkLogHandlers.register(this);
        MsgHandlers.register(this);
        StockHandlers.register(this);
        LiveHandlers.register(this);
        UserHandlers.register(this);
        MainHandlers.register(this);
        for (HttpServer server : servers) {
            server.start();
        }
    }

    /** Answers requests to path (and below it) on every port. */
    public void handle(String path, HttpHandler handler) {
        for (HttpServer server : servers) {
            server.createContext(path, exchange -> {
                try {
                    handler.handle(exchange);
                } catch (RuntimeException e) {
                    byte[] msg = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
                    exchange.sendResponseHeaders(500, msg.length);
                    exchange.getResponseBody().write(msg);
                } finally {
                    exchange.close();
                }
            });
        }
    }

    /** The seed's state, changed in place by the handlers. */
    public static JsonObject data() {
        return data;
    }

    /** The query string and a form body, merged. */
    public static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        in.transferTo(body);
        parse(body.toString(StandardCharsets.UTF_8), params);
        return params;
    }

    public static void reply(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static void parse(String query, Map<String, String> params) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    /** The port of the app's server address, the string server_url in res/values/net.xml. */
    private static int settingPort() throws IOException {
        Matcher m = Pattern.compile("name=\"server_url\">([^<]+)<")
                .matcher(read("src/main/res/values/net.xml"));
        if (!m.find()) {
            throw new IOException("server_url not found in net.xml");
        }
        return new URL(m.group(1)).getPort();
    }

    private static String read(String file) throws IOException {
        return new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8);
    }
}
