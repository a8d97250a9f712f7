/*
 * Watches page loads, resource loads and navigation in a WebView, and forwards three kinds of
 * event to a GetQrcodeListener. These are a QR-code resource URL with a fixed prefix, a login
 * redirect URL that carries a code parameter, and a load error. It also logs how long each page
 * took, timed from onPageStarted to onPageFinished. The listener must be set before loading
 * begins, because each of these callbacks calls it directly.
 */
package com.zalvafen.dzcj.ui.View;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalvafen.dzcj.utils.ULog;

public class MyWebViewClient extends WebViewClient {
    private static final String TAG = MyWebViewClient.class.getSimpleName();
    /**
     * Set in onPageStarted and subtracted in onPageFinished. For example, a start at 1000 ms and a
     * finish at 1450 ms logs "450 ms".
     */
    private long ltime = 0l;
    private boolean timeout = false;
    private int counter = 0;
    private Context context;
    private GetQrcodeListener getQrcodeListener;

    public interface GetQrcodeListener {
        void getQrcode(String url);
        void getUserInfo(String url);
        void onReceivedError();
    }

    public MyWebViewClient(Context context) {
        this.context = context;
    }

    public synchronized void increaseCounter() {
        this.counter++;
    }

    public synchronized void decreaseCounter() {
        this.counter--;
    }

    public synchronized void setTimeOutFlag(boolean timeout) {
        this.timeout = timeout;
    }

    public void setGetQrcodeListener(GetQrcodeListener getQrcodeListener) {
        this.getQrcodeListener=getQrcodeListener;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        ULog.d("onReceivedError");
        // The load is stopped before the listener is told, so the failing page goes no further.
        view.stopLoading();
        getQrcodeListener.onReceivedError();
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        ULog.d("onLoadResource " + url);
        // Matching QR resources go only to the listener. super is called only for other URLs.
        if (url.startsWith("https://open.weixin.qq.com/connect/qrcode/")) {
                   getQrcodeListener.getQrcode(url);
        } else {
            super.onLoadResource(view, url);
        }
    }

    @Override
    public void onPageFinished(WebView webView, String s) {
         ULog.d("onPageFinished " + s + " " + (System.currentTimeMillis() - ltime) + " ms");
        super.onPageFinished(webView, s);
    }

    @Override
    public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
        ULog.d("onPageStarted " + s);
        ltime = System.currentTimeMillis();
        super.onPageStarted(webView, s, bitmap);
    }


    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Either fragment marks a redirect that carries a code. Returning true keeps the WebView
        // from navigating there, and the full URL goes to getUserInfo instead.
        if (url.contains("weixinLoginForAniu?code=")||url.contains("http://login.example/ottlogin/myindex?code=")) {

            ULog.d("wxlogin = " + url);
            getQrcodeListener.getUserInfo(url);
            view.stopLoading();
            return true;
        }

        // Every other URL gets the default WebViewClient handling.
        return super.shouldOverrideUrlLoading(view, url);
    }

}
