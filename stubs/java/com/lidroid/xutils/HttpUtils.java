// Stand-in for xUtils' HttpUtils (xUtils is not served): HTTP GET/POST on HttpURLConnection, the
// asynchronous send on a thread of its own with the callback on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;

public class HttpUtils {

    private static final int TIMEOUT = 15000;

    /**
     * This stub returns nothing and starts a new thread for each request, whereas xUtils' send
     * returns an HttpHandler through which the request can be cancelled.
     */
    public <T> void send(final HttpMethod method, final String url, final RequestParams params,
                         final RequestCallBack<T> callBack) {
        final Handler main = new Handler(Looper.getMainLooper());
        callBack.setRequestUrl(withQuery(url, params));
        callBack.onStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpException error;
                try {
                    ResponseStream stream = sendSync(method, url, params);
                    @SuppressWarnings("unchecked")
                    final ResponseInfo<T> info = new ResponseInfo<T>(stream.getBaseResponse(),
                            (T) stream.readString(), false);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onSuccess(info);
                        }
                    });
                    return;
                } catch (HttpException e) {
                    error = e;
                } catch (IOException e) {
                    error = new HttpException(e);
                }
                final HttpException failure = error;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onFailure(failure, failure.getMessage());
                    }
                });
            }
        }).start();
    }

    /** Sends the request and returns the open reply; a status of 300 or more is an HttpException. */
    public ResponseStream sendSync(HttpMethod method, String url, RequestParams params)
            throws HttpException {
        String fullUrl = withQuery(url, params);
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(fullUrl).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setRequestMethod(method.name());
            HttpEntity body = params == null ? null : params.getBodyEntity();
            if (method == HttpMethod.POST && body != null) {
                conn.setDoOutput(true);
                if (body.getContentType() != null) {
                    conn.setRequestProperty("Content-Type", body.getContentType().getValue());
                }
                OutputStream out = conn.getOutputStream();
                body.writeTo(out);
                out.close();
            }
            int code = conn.getResponseCode();
            if (code >= 300) {
                conn.disconnect();
                // This stub puts the status only into the message text, whereas xUtils'
                // HttpException can also carry it as an exception code that getExceptionCode
                // returns.
                throw new HttpException(code + " " + conn.getResponseMessage());
            }
            return new ResponseStream(conn, fullUrl, method.name(), code, conn.getResponseMessage());
        } catch (IOException e) {
            throw new HttpException(e);
        }
    }

    private static String withQuery(String url, RequestParams params) {
        if (params == null || params.getQueryStringParams().isEmpty()) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url);
        if (url.indexOf('?') < 0) {
            sb.append('?');
        } else if (!url.endsWith("?") && !url.endsWith("&")) {
            sb.append('&');
        }
        try {
            boolean first = true;
            for (NameValuePair pair : params.getQueryStringParams()) {
                if (!first) {
                    sb.append('&');
                }
                first = false;
                sb.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(pair.getValue(), "UTF-8"));
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }
}
