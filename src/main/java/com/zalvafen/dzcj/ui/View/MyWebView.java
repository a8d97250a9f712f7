/*
 * Sets up a WebView with JavaScript, zoom controls, a plain chrome client, a density-based default
 * zoom and a download handler. It also attaches a MyWebViewClient that forwards page events to a
 * listener. Every constructor stores the context before calling Init, because Init reads it. Only
 * the listener constructor sets getQrcodeListener, so the other constructors hand a null listener
 * to the client. Move events can be filtered out through setNOMotionEvent. Downloads are not
 * saved; they are passed to any activity that can view the URL.
 */
package com.zalvafen.dzcj.ui.View;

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
    public static final String TAG = MyWebView.class.getSimpleName();

    /**
     * Defaults to true, which lets every touch event through. When false, onTouchEvent rejects
     * ACTION_MOVE events.
     */
    private boolean bNoMotionEvent=true; //为false时过滤掉滑动事件
    private Context mContext;
    private MyWebViewClient.GetQrcodeListener getQrcodeListener;
    private MyWebViewClient myWebViewClient;
    @Override
    public void stopLoading() {
        super.stopLoading();
    }

    public MyWebView(Context context, MyWebViewClient.GetQrcodeListener getQrcodeListener) {
        super(context);
        this.mContext = context;
        // Must be assigned before Init, which passes this value to the client. The client keeps
        // its own copy, so later changes to this field would not reach it.
        this.getQrcodeListener=getQrcodeListener;
        Init();
    }

    public MyWebView(Context context) {
        super(context);
        this.mContext = context;
        Init();
    }

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        Init();
    }

    public MyWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        Init();
    }

    private void Init() {
        ULog.d("Init()");
        this.setVerticalScrollbarOverlay(true);

        this.getSettings().setJavaScriptEnabled(true);  //支持js

        this.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);

        this.setFocusable(true);

        this.getSettings().setBuiltInZoomControls(true);    //设置支持缩放

        this.getSettings().setSupportZoom(true);    //支持缩放

        this.getSettings().setPluginState(WebSettings.PluginState.ON_DEMAND);


        // The client is built from the context stored by the constructor, which is why that
        // assignment has to come first.
        myWebViewClient = new MyWebViewClient(mContext);
        myWebViewClient.setGetQrcodeListener(getQrcodeListener);
        this.setWebViewClient(myWebViewClient);



        this.setWebChromeClient(new WebChromeClient()); // 设置WebChromeClient

        // The initial zoom level follows the screen density category chosen by getZoomDensity.
        this.getSettings().setDefaultZoom(getZoomDensity(mContext));     //Android默认的缩放大小
        setDownloadListener(new ExternalDownloadListener(mContext));    //自定义相应文件下载的行为
    }

    @Override
    public void loadUrl(String paramString) {
        ULog.d("url:" + paramString);
        super.loadUrl(paramString);
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
    public void setNOMotionEvent(boolean bNoevent) {
        this.bNoMotionEvent = bNoevent;
    }

    @Override
    protected void onScrollChanged(int paramInt1, int paramInt2, int paramInt3, int paramInt4) {
        super.onScrollChanged(paramInt1, paramInt2, paramInt3, paramInt4);
    }

    @Override
    public boolean onTouchEvent(MotionEvent evt) {
        ULog.d("bNoMotionEvent:" + bNoMotionEvent);
        // Rejecting move events here keeps drag gestures from scrolling the page while filtering
        // is on. Taps and other actions still go through.
        if (!bNoMotionEvent && evt.getAction() == MotionEvent.ACTION_MOVE)
            return false;
        if (this.isClickable()) {
            switch (evt.getAction()) {
                default:
                    break;
            }
        }
        ULog.d("onTouchEvent");
        // The event counts as consumed whenever the view is clickable, even if WebView's own
        // handling returned false.
        return super.onTouchEvent(evt) || this.isClickable();
    }

    /**
     * 获取系统默认的缩放大小
     *
     * @param context
     * @return ZoomDensity
     */
    public WebSettings.ZoomDensity getZoomDensity(Context context) {
        // Starting at MEDIUM means any density not matched below keeps MEDIUM. For example, 320
        // dpi (xhdpi) stays MEDIUM.
        WebSettings.ZoomDensity mZoomDensity = WebSettings.ZoomDensity.MEDIUM;

        // 根据机型分辨率dpi的不同选取最合适的缩放比例
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int mDensityDpi = metrics.densityDpi;

        // 120 dpi gives CLOSE, 160 dpi gives MEDIUM, and 240 dpi gives FAR.
        switch (mDensityDpi) {
            case DisplayMetrics.DENSITY_LOW:
                mZoomDensity = WebSettings.ZoomDensity.CLOSE;
                break;

            case DisplayMetrics.DENSITY_MEDIUM:
                mZoomDensity = WebSettings.ZoomDensity.MEDIUM;
                break;

            case DisplayMetrics.DENSITY_HIGH:
                mZoomDensity = WebSettings.ZoomDensity.FAR;
                break;

            default:
                break;
        }

        return mZoomDensity;
    }

    /**
     * Turns every download the page starts into a view request sent to other apps, instead of
     * saving the file inside the WebView.
     */
    class ExternalDownloadListener implements DownloadListener {
        private final String TAG = ExternalDownloadListener.class.getName();
        private Context context = null;

        public ExternalDownloadListener(Context context) {
            this.context = context;
        }

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            StringBuilder builder = new StringBuilder();
            builder.append("ExternalDownloadListener.onDownloadStart(...)").append("\n");
            builder.append("url                = ").append(url).append("\n");
            builder.append("userAgent          = ").append(userAgent).append("\n");
            builder.append("contentDisposition = ").append(contentDisposition).append("\n");
            builder.append("mimetype           = ").append(mimetype).append("\n");
            builder.append("contentLength      = ").append(contentLength);
            ULog.d(builder.toString());

            // The URL is handed to whichever activity handles ACTION_VIEW for it. The mimetype,
            // length and other arguments are only logged.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException ex) {
                String msg = "Couldn't find activity to view mimetype: " + mimetype;
                ULog.e(msg);
            }
        }
    }
}
