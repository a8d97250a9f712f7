/*
 * WebView with JavaScript, built-in zoom and on-demand plugins enabled, a MyWebViewClient that
 * forwards QR code, login and error events to a listener, and a default zoom level chosen by
 * screen density. Downloads are not saved by the view itself; they are handed to whatever activity
 * can open the URL. A flag decides whether move gestures reach the WebView at all.
 */
package com.zalvafen.view;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.zalvafen.dzcj.utils.ULog;

public class MyWebView extends WebView {
	@Override
	public void stopLoading() {
		super.stopLoading();
	}

	/**
	 * True lets every touch event through; false drops ACTION_MOVE.
	 */
	private boolean bNoMotionEvent=true;
	private Context mContext;
	private MyWebViewClient myWebViewClient;
	private MyWebViewClient.GetQrcodeListener getQrcodeListener;
	public static final String TAG = MyWebView.class.getSimpleName();

	/**
	 * The listener is stored before Init so that the client created there receives it; the other
	 * constructors leave it null.
	 */
	public MyWebView(Context context,MyWebViewClient.GetQrcodeListener getQrcodeListener) {
		super(context);
		mContext = context;
		this.getQrcodeListener=getQrcodeListener;
		Init();
	}

	public MyWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		Init();
	}

	public MyWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		Init();
	}

	public MyWebView(Context context) {
		super(context);
		mContext = context;
		Init();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void Init() {

		ULog.d("Init()");
		setVerticalScrollbarOverlay(true);
		WebSettings webSettings = this.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		setFocusable(true);
		getSettings().setBuiltInZoomControls(true);
		getSettings().setSupportZoom(true);
		getSettings().setPluginState(WebSettings.PluginState.ON_DEMAND);
		// The client is created here with the listener field as it stands at this point.
		myWebViewClient = new MyWebViewClient(mContext);
		myWebViewClient.setGetQrcodeListener(getQrcodeListener);
		setWebViewClient(myWebViewClient);
		setWebChromeClient(new WebChromeClient());
		getSettings().setDefaultZoom(getZoomDensity(mContext));
		setDownloadListener(new ExternalDownloadListener(mContext));

	}

	@Override
	public void loadUrl(String url) {
		ULog.d("url:"+url);
		super.loadUrl(url);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	/**
	 * Passing false turns off scrolling and dragging by touch, while taps still work.
	 */
	public void setNOMotionEvent(boolean motion) {
		bNoMotionEvent = motion;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
	}

	@Override
	public boolean onTouchEvent(MotionEvent evt) {
		ULog.d("bNoMotionEvent:"+bNoMotionEvent);
		// Move events are dropped only when the flag is false; every other action always goes on
		// to the WebView.
		if (bNoMotionEvent || evt.getAction() != MotionEvent.ACTION_MOVE) {
			// 加入支持点击事件;
			if (isClickable()) {
				switch (evt.getAction()) {
				case MotionEvent.ACTION_DOWN:
					break;
				case MotionEvent.ACTION_MOVE:
					break;
				case MotionEvent.ACTION_UP:
					break;
				}
			}
			ULog.d("onTouchEvent");
			// The non-short-circuit OR makes sure the WebView always handles the event, and a
			// clickable view reports it as consumed.
			return super.onTouchEvent(evt) | isClickable() ;
		}
		return false;
	}
	/**
	 * Low density gives CLOSE, medium gives MEDIUM and high gives FAR; any other density, such as
	 * 320 dpi, keeps the MEDIUM default.
	 */
	public WebSettings.ZoomDensity getZoomDensity(Context context) {
		DisplayMetrics displayMetrics = context.getResources()
				.getDisplayMetrics();
		int screenDensity = displayMetrics.densityDpi;
		WebSettings.ZoomDensity zoomDensity = WebSettings.ZoomDensity.MEDIUM;
		switch (screenDensity) {
		case DisplayMetrics.DENSITY_LOW:
			zoomDensity = WebSettings.ZoomDensity.CLOSE;
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			zoomDensity = WebSettings.ZoomDensity.MEDIUM;
			break;
		case DisplayMetrics.DENSITY_HIGH:
			zoomDensity = WebSettings.ZoomDensity.FAR;
			break;
		}
		return zoomDensity;
	}
	/**
	 * Passes each download URL to an external viewer as an ACTION_VIEW intent.
	 */
	class ExternalDownloadListener implements DownloadListener {
		private final String TAG = ExternalDownloadListener.class.getName();

		private Context context = null;

		public ExternalDownloadListener(Context context) {
			super();
			this.context = context;
		}

		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
			StringBuilder sb = new StringBuilder();
			sb.append("ExternalDownloadListener.onDownloadStart(...)")
					.append("\n");
			sb.append("url                = ").append(url).append("\n");
			sb.append("userAgent          = ").append(userAgent).append("\n");
			sb.append("contentDisposition = ").append(contentDisposition)
					.append("\n");
			sb.append("mimetype           = ").append(mimetype).append("\n");
			sb.append("contentLength      = ").append(contentLength);
			ULog.d(sb.toString());

			/**
			 * Build a new VIEW intent with the URL 'data'.
			 */
			Intent viewIntent = new Intent(Intent.ACTION_VIEW,
					Uri.parse(url));
			
			try {
				// Needs an activity context or a new-task flag when the context is not an
				// activity.
				context.startActivity(viewIntent);

			} catch (ActivityNotFoundException e) {
				// When no activity can handle the URL, the download is only logged and is
				// otherwise dropped.
				ULog.e("Couldn't find activity to view mimetype: " + mimetype);
			}
		}
	}

}
