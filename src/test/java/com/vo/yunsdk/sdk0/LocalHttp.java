/*
 * A loopback HTTP server for tests: serve maps a path to a fixed status and body and records each
 * request body, url builds addresses on the bound port, and stop shuts the server down at once.
 */
package com.vo.yunsdk.sdk0;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/** A test endpoint on 127.0.0.1: fixed bodies per path; request bodies are kept in order. */
class LocalHttp {
    final HttpServer server;
    final BlockingQueue<String> bodies = new LinkedBlockingQueue<>();

    /**
     * Port 0 picks a free port, and url reads the actual port back.
     */
    LocalHttp(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.start();
    }

    LocalHttp serve(String path, int code, String body) {
        byte[] data = body.getBytes(java.nio.charset.StandardCharsets.UTF_8);
        server.createContext(path, ex -> {
            // ISO-8859-1 maps each byte to one char, so binary bodies such as zip data pass into
            // the string byte for byte.
            bodies.add(new String(ex.getRequestBody().readAllBytes(), "ISO-8859-1"));
            ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
            ex.getResponseBody().write(data);
            ex.close();
        });
        return this;
    }

    String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    void stop() {
        server.stop(0);
    }
}
