/*
 * Wraps one shared xUtils HttpUtils for asynchronous GET and POST that report through a
 * RequestCallBack, and for blocking GET and POST that return the body as a string. Overloads
 * without a URL, and both blocking calls, target FORMAL_HOST. FORMAL_HOST and LIVE_HOST are built
 * from the base passed to setURL_HOST, so that setter must run before those calls, or the URL is
 * null. generateReqStr turns query parameters into a name=value string.
 */
package com.zalvafen.tv189.comlib.net;

import android.content.Context;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.IOException;
import java.util.List;

import org.apache.http.NameValuePair;

public class XHttpClient {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile XHttpClient instance;

    /**
     * Only the first caller's context is used. Later calls return the existing instance, whatever
     * context they pass.
     */
    public static XHttpClient getInstance(Context mContext) {
        if (null == instance) {
            synchronized (XHttpClient.class) {
                if (null == instance) {
                    instance = new XHttpClient(mContext);
                }
            }
        }
        return instance;
    }

    private HttpUtils client;
    private Context mContext=null;
    /**
     * These hosts are static and shared by all callers. setURL_HOST is the only method that sets
     * them.
     */
    private static String URL_HOST = null;
    private static String FORMAL_HOST = null;
    private static String LIVE_HOST = null;

    private XHttpClient(Context mContext) {
        client = new HttpUtils();
        // Keeps the application context, so the singleton does not hold on to a shorter-lived
        // context.
        this.mContext=mContext.getApplicationContext();
    }

    private void doGet(String url, RequestParams params,
                       RequestCallBack<String> cb) {
        client.send(HttpRequest.HttpMethod.GET, url, params, cb);
    }

    private void doPost(String url, RequestParams params,
                        RequestCallBack<String> cb) {
        client.send(HttpRequest.HttpMethod.POST, url, params, cb);
    }

    /**
     * Any method other than GET is sent as POST.
     */
    private void doExcute(XHttpMethod method, String url, RequestParams params,
                          RequestCallBack<String> cb) {
        if (method == XHttpMethod.GET) {
            doGet(url, params, cb);
        } else {
            doPost(url, params, cb);
        }
    }

    public void doGet(String url, RequestCallBack<String> cb) {
        doGet(url, null, cb);
    }

    public void doGetExcute(String url, RequestCallBack<String> cb) {
        doExcute(XHttpMethod.GET, url, null, cb);
    }

    public void get(HttpComParams.REQ_ACTION action, String url, RequestParams params,
                    RequestCallBack<String> cb) {
        doExcute(XHttpMethod.GET, url, params, cb);
    }

    /**
     * Sends to FORMAL_HOST with a null action; after setURL_HOST("X/"), the URL is X/Internet?.
     */
    public void get(RequestParams params, RequestCallBack<String> cb) {
        get(null, getFORMAL_HOST(), params, cb);
    }

    public void get(HttpComParams.REQ_ACTION action, RequestParams params, RequestCallBack<String> cb) {
        get(action, getFORMAL_HOST(), params, cb);
    }

    public void post(HttpComParams.REQ_ACTION action, String url, RequestParams params,
                     RequestCallBack<String> cb) {
        doExcute(XHttpMethod.POST, url, params, cb);
    }

    public void post(String url, RequestParams params,
                     RequestCallBack<String> cb) {
        post(null, url, params, cb);
    }

    public void post(HttpComParams.REQ_ACTION action, RequestParams params, RequestCallBack<String> cb) {
        post(action, getFORMAL_HOST(), params, cb);
    }

    /**
     * Routes through post(String, ...) and then the action overload, with a null action.
     */
    public void post(RequestParams params, RequestCallBack<String> cb) {
        post(getFORMAL_HOST(), params, cb);
    }

    public ResponseInfo<String> getSync(RequestParams params, ExtraData data) throws HttpException {
        return doExecuteSync(HttpRequest.HttpMethod.GET, params, data);
    }

    public ResponseInfo<String> postSync(RequestParams params, ExtraData data) throws HttpException {
        return doExecuteSync(HttpRequest.HttpMethod.POST, params, data);
    }

    /**
     * Always targets FORMAL_HOST. ExtraData is filled before the body is read, so it holds the URL
     * and method even when reading fails. A read IOException is rethrown wrapped in HttpException,
     * so callers handle one exception type.
     */
    private ResponseInfo<String> doExecuteSync(HttpRequest.HttpMethod method, RequestParams params, ExtraData data) throws HttpException{
        ResponseStream rs = client.sendSync(method, getFORMAL_HOST(), params);

        if (data != null) {
            data.requestUrl = rs.getRequestUrl();
            data.requestMethod = rs.getRequestMethod();
        }

        String result;
        try {
            result = rs.readString();
        } catch (IOException e) {
            throw new HttpException(e);
        }

        return new ResponseInfo<String>(rs.getBaseResponse(), result, false);
    }

    /**
     * Example: parameters a=1 and b=2 give "a=1&b=2", with no leading ? and no encoding added
     * here. Null params or a null list give "", and a null value is appended as "null".
     */
    public static String generateReqStr(RequestParams params) {
        StringBuffer rslt = new StringBuffer();

        if (params != null) {
            List<NameValuePair> paramList = params.getQueryStringParams();
            if (paramList != null) {
                boolean first = true;
                for (NameValuePair nameValuePair : paramList) {
                    if (first) {
                        first = false;
                    } else {
                        rslt.append('&');
                    }
                    rslt.append(nameValuePair.getName());
                    rslt.append('=');
                    rslt.append(nameValuePair.getValue());
                }
            }
        }

        return rslt.toString();
    }

    public static String getFORMAL_HOST() {
        return FORMAL_HOST;
    }

    /**
     * Builds both hosts by plain concatenation: a base of "X/" gives "X/Internet?" and "X/Live?",
     * so the base must end with its own separator. A null base gives "nullInternet?".
     */
    public static void setURL_HOST(String url_HOST) {
        URL_HOST = url_HOST;
        FORMAL_HOST = URL_HOST + "Internet?";
        LIVE_HOST = URL_HOST + "Live?";

    }

    public static String getURL_HOST() {
        return URL_HOST;
    }

    public static String getLIVE_HOST() {
        return LIVE_HOST;
    }

    private enum XHttpMethod {
        GET, POST
    }

    /**
     * Filled by getSync or postSync when a non-null instance is passed.
     */
    public static class ExtraData {
        public String requestUrl;
        public String requestMethod;
    }
}
