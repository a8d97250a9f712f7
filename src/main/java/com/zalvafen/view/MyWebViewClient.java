/*
 * Watches page loading in a WebView and reports three events to a GetQrcodeListener: a resource
 * under a fixed QR code path is loading, a login redirect URL carrying a code has been reached,
 * and a load error occurred. Page start and finish are logged, with the time between them in
 * milliseconds. The listener must be set with setGetQrcodeListener before any of these events
 * occur.
 */
package com.zalvafen.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalvafen.dzcj.utils.ULog;

public class MyWebViewClient extends WebViewClient {

	public interface GetQrcodeListener {
		public void getQrcode(String url);
		public void getUserInfo(String url);
		public void onReceivedError();

	}

	private static final String TAG = MyWebViewClient.class.getSimpleName();
	/**
	 * Set on page start, so the elapsed time logged at finish is measured from the most recent
	 * start.
	 */
	private long ltime = 0;

	private boolean timeout = false;

	private int counter = 0;
	private Context context;
	private GetQrcodeListener getQrcodeListener;
	public MyWebViewClient(Context context) {
		this.context = context;
	}

	/**
	 * The counter and the timeout flag are changed only through these synchronized methods.
	 */
	public synchronized void increaseCounter() {
		counter++;
	}

	public synchronized void decreaseCounter() {
		counter--;
	}

	public synchronized void setTimeOutFlag(boolean flag) {
		timeout = flag;
	}


	public void setGetQrcodeListener(GetQrcodeListener getQrcodeListener) {
		this.getQrcodeListener = getQrcodeListener;
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description,
			String failingUrl) {
		ULog.d ("onReceivedError");
		// Loading is stopped before the listener is told.
		view.stopLoading();
		getQrcodeListener.onReceivedError();
	
	}

	@Override
	public void onLoadResource(WebView view, String url) {
		ULog.d("onLoadResource " + url);
		// QR code resources go to the listener instead of the default handling.
		if (url.startsWith("https://open.weixin.qq.com/connect/qrcode/")) 
			getQrcodeListener.getQrcode(url);
		else
			super.onLoadResource(view, url);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		ULog.d("onPageFinished " + url + " "
				+ (System.currentTimeMillis() - ltime) + " ms");
		super.onPageFinished(view, url);
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		ULog.d("onPageStarted " + url);
		ltime = System.currentTimeMillis();
		super.onPageStarted(view, url, favicon);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		boolean bflag;
		// Either login callback pattern is passed to the listener, loading is stopped, and true is
		// returned so the WebView does not navigate there.
		if (url.contains("weixinLoginForAniu?code=")||url.contains("http://app.example/ottlogin/myindex?code=")) {
			ULog.d("wxlogin = "+url);
			getQrcodeListener.getUserInfo(url);
			view.stopLoading();
			bflag = true;
		}else
			bflag = super.shouldOverrideUrlLoading(view, url);
		return bflag;
	}

}
