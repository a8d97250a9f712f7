// Stand-in for xUtils' ResponseStream (xUtils is not served): the open reply of a synchronous request.
package com.lidroid.xutils.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.message.BasicHttpResponse;

public class ResponseStream {

    private final HttpURLConnection connection;
    private final String requestUrl;
    private final String requestMethod;
    private final int statusCode;
    private final String reason;

    public ResponseStream(HttpURLConnection connection, String requestUrl, String requestMethod,
                          int statusCode, String reason) {
        this.connection = connection;
        this.requestUrl = requestUrl;
        this.requestMethod = requestMethod;
        this.statusCode = statusCode;
        this.reason = reason;
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    public String getRequestMethod() {
        return requestMethod;
    }

    /**
     * This stub builds a new response from the status code and reason alone, with no headers or
     * entity, whereas xUtils gives back the response that was actually received.
     */
    public HttpResponse getBaseResponse() {
        return new BasicHttpResponse(HttpVersion.HTTP_1_1, statusCode, reason);
    }

    public String readString() throws IOException {
        InputStream in = connection.getInputStream();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
            connection.disconnect();
        }
    }
}
