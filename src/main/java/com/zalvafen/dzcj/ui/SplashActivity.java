/*
 * Shows a splash screen that logs the device in, fetches and displays an opening ad, then finishes
 * itself and starts HomeActivity. onCreate stores a channel id taken from the manifest meta-data.
 * initView then copies the device ini file to external storage, initialises the login SDK and,
 * after a successful login, asks the ad SDK for an "open" ad; each failure along that chain posts
 * startHomeRunnable at once. When login or SDK init fails, checkIgnoreAuth runs an IgnoreAuthTask
 * whose outcome sets HomeActivity.needExit before moving on. One shared handler schedules
 * startHomeRunnable, and onDestroy removes its pending posts.
 */
package com.zalvafen.dzcj.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.zalvafen.dzcj.R;
import com.zalvafen.dzcj.asynctasks.ChannelAdTask;
import com.zalvafen.dzcj.asynctasks.IgnoreAuthTask;
import com.zalvafen.dzcj.net.HttpActions;
import com.zalvafen.dzcj.utils.SDCardUtil;
import com.zalvafen.dzcj.utils.ShowMyToast;
import com.zalvafen.dzcj.utils.ULog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.icntv.adsdk.AdSDK;
import tv.icntv.ottlogin.loginSDK;

public class SplashActivity extends BaseActivity {

    private Context mContext;

    private TextView tvExitTime;
    private ImageView adImg;

    private WebView adWebView;

    /**
     * Set by the first Back press and cleared by MSG_HANDLE_BACK 3000 ms later, so a second press
     * inside that window skips the splash.
     */
    private boolean b_exit = false;
    private final int MSG_HANDLE_BACK = 1;
    /**
     * Fallback delay used by checkShowAd, so the home screen opens after 5000 ms even if the ad
     * check never answers.
     */
    private final int AD_TIME = 5 * 1000;
    /**
     * Decremented before display by message 1011, so the first such message shows 4.
     */
    private int EXIT_TIME = 5;
    /**
     * True only after deviceLogin returned "111", and it gates the double-Back shortcut in
     * onKeyDown.
     */
    private boolean loginStatus = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Runs before initView, so the channel id is already set on HttpActions when initView
        // starts any HttpActions request.
        getApplicationMetaData();
        initView();
    }


    private void initView() {
        // mContext must be assigned before the SDK calls and the IgnoreAuthTask below use it.
        mContext = this;
        adImg = (ImageView) findViewById(R.id.splash_ad_img);
        adWebView= (WebView) findViewById(R.id.splash_webview);
        String iniPath = "/sdcard/dzcjott";
        // The device ini file is copied into iniPath before sdkInit receives that path; a failed
        // copy is only logged, and init still proceeds.
        copyFilesFromAssets(mContext, iniPath + "/");

        loginSDK sdk = loginSDK.getInstance();
        if (sdk.sdkInit(iniPath, 0, mContext)) {
            String loginRet = sdk.deviceLogin();

            // Only the exact return "111" counts as logged in, and any other value falls back to
            // checkIgnoreAuth.
            if (loginRet.equals("111")) {
                loginStatus = true;
                StringBuffer deviceId = new StringBuffer();
                // Both IDs are written into their StringBuffers, and a return code of 0 from each
                // is required before the ad SDK is initialised with them.
                int devIdRet = sdk.getDeviceID(deviceId);
                StringBuffer platformId = new StringBuffer();
                int platformIdRet = sdk.getPlatformID(platformId);
                if (devIdRet == 0 && platformIdRet == 0) {

                    //广告接入
                    AdSDK adSdk = AdSDK.getInstance();
                    if (adSdk.init(deviceId.toString(), platformId.toString())) {
                        StringBuffer adResult = new StringBuffer();
                        // Fills adResult with JSON. The code below expects status 1 and an
                        // adspaces.open array whose first entry holds a non-null, non-empty
                        // materials array.
                        adSdk.getAD("open", null, null, null, null, null, adResult);
                        try {
                            JSONObject jsonObject = new JSONObject(adResult.toString());
                            if (jsonObject.getInt("status") == 1) {
                                ULog.i(adResult.toString());
                                JSONObject jb = jsonObject.getJSONObject("adspaces");
                                JSONArray ja = jb.getJSONArray("open");
                                if (ja.length() > 0 && ja.getJSONObject(0).isNull("materials") == false
                                        && ja.getJSONObject(0).getJSONArray("materials").length() > 0) {
                                    // Only the first ad space and its first material are used:
                                    // file_path is the image URL, and aid, mid and the material id
                                    // are kept for the report call.
                                    JSONObject adJsonObject = ja.getJSONObject(0).getJSONArray("materials").getJSONObject(0);
                                    final String adImgUrl = adJsonObject.getString("file_path");
                                    String aid = ja.getJSONObject(0).getString("aid");
                                    String mid = ja.getJSONObject(0).getString("mid");
                                    String mtid = adJsonObject.getString("id");
                                    // The image view is shown before loading, and the listener
                                    // then decides when the home screen opens: a failed load posts
                                    // at once, while a completed load reports the ad and then
                                    // waits 5000 ms.
                                    adImg.setVisibility(View.VISIBLE);
                                    ImageLoader.getInstance().displayImage(adImgUrl, adImg, new SimpleImageLoadingListener() {
                                        @Override
                                        public void onLoadingStarted(String imageUri, View view) {
                                            super.onLoadingStarted(imageUri, view);
                                        }

                                        @Override
                                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                            super.onLoadingFailed(imageUri, view, failReason);
                                            handler.post(startHomeRunnable);
                                        }

                                        @Override
                                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                            super.onLoadingComplete(imageUri, view, loadedImage);
                                            //上报广告信息
                                            boolean uploadLogSuccess = adSdk.report(mid, aid, mtid, null, null, null, null);
                                            ULog.d("uploadLogSuccess=" + uploadLogSuccess);
                                            handler.postDelayed(startHomeRunnable, 5000);
                                        }

                                        @Override
                                        public void onLoadingCancelled(String imageUri, View view) {
                                            super.onLoadingCancelled(imageUri, view);
                                        }
                                    });
                                } else {
                                    //获取广告图片失败
                                    handler.post(startHomeRunnable);
                                    ULog.i("获取广告图片失败");
                                }
                            } else {
                                //获取广告失败
                                handler.post(startHomeRunnable);
                                ULog.i("获取广告失败");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            handler.post(startHomeRunnable);
                        }
                    } else {
                        // 广告初始化失败
                        handler.post(startHomeRunnable);
                        ULog.i("广告初始化失败");
                    }
                } else {
                    //获取设备号或平台号失败
                    handler.post(startHomeRunnable);
                    ULog.i("获取设备号或平台号失败");
                }
            } else {
                ULog.i("设备认证失败");
                // Without a successful login the activity still proceeds, but the IgnoreAuthTask
                // result sets HomeActivity.needExit first.
                checkIgnoreAuth();
            }

        } else {
            ULog.i("认证初始化失败");
            checkIgnoreAuth();
        }
    }

    /**
     * @param context  ：该代表新的Context
     * @param fileName 目标文件夹（路径/sdcard/XXXX/xxx/）
     */
    private void copyFilesFromAssets(Context context, String fileName) {
        // When storage is not writable, nothing is copied and no error is raised.
        if (SDCardUtil.getSDCardWriteable()) {
            File file = new File(fileName);
            // mkdirs creates any missing parents, so fileName may be several levels deep. fileName
            // must end with a separator because "ini/" is appended to it directly.
            if (!file.exists() || file == null) {
                file.mkdirs();
            }
            File ini = new File(fileName + "ini/");
            if (!ini.exists() || ini == null) {
                ini.mkdirs();
            }
            // An existing DeviceInfo.ini is deleted so that each launch rewrites it from the
            // bundled asset.
            File deviceFile = new File(ini, "DeviceInfo.ini");
            if (deviceFile.exists()) {
                deviceFile.delete();
            }
            // try-with-resources closes both streams even when a read or write throws. The
            // 1024-byte buffer copies in chunks: for example, a 2500-byte asset takes writes of
            // 1024, 1024 and 452 bytes, then read returns -1 and ends the loop.
            try (InputStream is = context.getAssets().open("ini/DeviceInfo.ini");
                 FileOutputStream fos = new FileOutputStream(fileName + "ini/DeviceInfo" + ".ini")) {
                byte[] buffer = new byte[1024];
                int byteCount = 0;
                while ((byteCount = is.read(buffer)) > 0) {
                    fos.write(buffer, 0, byteCount);
                }
                fos.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Server-driven ad flow: a 5000 ms fallback is scheduled first, then ChannelAdTask's callbacks
     * cancel it and replace it with a delay chosen from the reply.
     */
    private void checkShowAd() {
        handler.postDelayed(startHomeRunnable, AD_TIME);
        ChannelAdTask channelAdTask = new ChannelAdTask(this, new ChannelAdTask.ShowAdCallBack() {
            @Override
            public void afterShowAdTaskError(String msg) {
                // On the error path the home screen still opens, after 1000 ms instead of waiting
                // out AD_TIME.
                handler.removeCallbacks(startHomeRunnable);
                handler.postDelayed(startHomeRunnable, 1000);

            }

            @Override
            public void afterShowAdTaskSuccess(String checkResult) {
                // Removing the fallback first means each branch below schedules its own
                // startHomeRunnable.
                handler.removeCallbacks(startHomeRunnable);
                try {
                    JSONObject jsonObject = new JSONObject(checkResult);
                    if (jsonObject.has("data") && !jsonObject.isNull("data")) {
                        JSONObject jb = jsonObject.getJSONObject("data");
                        // The image branch wins when ads are enabled and imgUrl is non-empty;
                        // addressUrl is consulted only otherwise.
                        if (jb.getBoolean("enabled") && !TextUtils.isEmpty(jb.getString("imgUrl")) && jb.getString("imgUrl") != null) {
                            adImg.setVisibility(View.VISIBLE);
                            // adSecond is in seconds, so 3 gives a 3000 ms wait, counted from when
                            // the image finishes loading rather than from the reply.
                            final int duration = jb.getInt("adSecond") * 1000;
                            ImageLoader.getInstance().displayImage(jb.getString("imgUrl"), adImg, new SimpleImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String imageUri, View view) {
                                    super.onLoadingStarted(imageUri, view);
                                }

                                @Override
                                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                    super.onLoadingFailed(imageUri, view, failReason);
                                }

                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                    super.onLoadingComplete(imageUri, view, loadedImage);
                                    handler.postDelayed(startHomeRunnable, duration);
                                }

                                @Override
                                public void onLoadingCancelled(String imageUri, View view) {
                                    super.onLoadingCancelled(imageUri, view);
                                }
                            });
                        } else if(jb.getBoolean("enabled") && !TextUtils.isEmpty(jb.getString("addressUrl")) && jb.getString("addressUrl") != null){
                            adWebView.setVisibility(View.VISIBLE);
                            adWebView.getSettings().setJavaScriptEnabled(true);
                            adWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
                            adWebView.loadUrl(jb.getString("addressUrl"));
                            adWebView.setWebViewClient(new WebViewClient() {
                                @Override
                                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                    view.loadUrl(url);
                                    return true;
                                }

                                @Override
                                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                                }

                                @Override
                                public void onPageFinished(WebView view, String url) {
                                }

                                @Override
                                public void onLoadResource(WebView view, String url) {
                                    super.onLoadResource(view, url);
                                }

                                @Override
                                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                                }

                                @Override
                                public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
                                    super.onReceivedHttpAuthRequest(view, handler, host, realm);
                                }

                                @Override
                                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                                    handler.cancel();  //证书错误时不加载页面内容
                                }
                            });
                        } else if(jb.getBoolean("enabled") && TextUtils.isEmpty(jb.getString("addressUrl")) && TextUtils.isEmpty(jb.getString("imgUrl"))){
                            adImg.setVisibility(View.VISIBLE);
                            adImg.setImageResource(R.drawable.splash);
                            handler.postDelayed(startHomeRunnable, 3000);
                        }
                        else if (!jb.getBoolean("enabled")) {
                            handler.post(startHomeRunnable);
                        }
                    } else {
                        // A missing or null data field waits 1000 ms, the same as the task error
                        // path.
                        handler.postDelayed(startHomeRunnable, 1000);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ULog.d(checkResult);
            }
        });
        channelAdTask.execute();
    }

    /**
     * Created at field initialisation on the UI thread, so it binds to the main Looper, and both
     * runnable posts and delayed messages run there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Closes the Back-press window opened in onKeyDown.
                case MSG_HANDLE_BACK:
                    b_exit = false;
                    break;
                case 1010:
                    finish();
                    break;
                case 1011:
                    tvExitTime.setText("应用将在（" + --EXIT_TIME + "）秒后退出");
                    break;
            }
        }
    };

    /**
     * finish() is called before startActivity. The same Runnable instance is posted everywhere, so
     * one removeCallbacks call cancels any pending copy of it.
     */
    private Runnable startHomeRunnable = new Runnable() {
        @Override
        public void run() {
            finish();
            startActivity(new Intent(SplashActivity.this, HomeActivity.class));
        }
    };

    public void getApplicationMetaData() {
        try{
            ApplicationInfo info = this.getPackageManager().getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
            // Reads the channel as an int and stores its decimal text. Any failure, including
            // missing meta-data, is caught and only printed, and setCHANNELID is then not called.
            String msg=String.valueOf(info.metaData.getInt("UMENG_CHANNEL"));
            System.out.println("tel:"+msg);
            HttpActions.setCHANNELID(msg);
        }catch(Exception e){
            e.printStackTrace();
        }

    }
    @Override
    protected void onDestroy() {
        // Pending startHomeRunnable posts are dropped, so a destroyed splash does not launch
        // HomeActivity later.
        handler.removeCallbacks(startHomeRunnable);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The double-Back shortcut applies only after a successful login; otherwise the key goes
        // to the default handling.
        if (loginStatus && keyCode == KeyEvent.KEYCODE_BACK) {
            if (b_exit == false) {
                b_exit = true;
                ShowMyToast.showMyToast(mContext, "再按一次返回进入直播");
                handler.sendEmptyMessageDelayed(MSG_HANDLE_BACK, 3000);
                return false;
            } else {
                // A second press within the window cancels any scheduled start and opens the home
                // screen at once.
                handler.removeCallbacks(startHomeRunnable);
                handler.post(startHomeRunnable);
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void checkIgnoreAuth() {
        IgnoreAuthTask ignoreAuthTask = new IgnoreAuthTask(mContext, new IgnoreAuthTask.TaskCallBack() {
            @Override
            public void afterTaskError() {
                // A failed check sets HomeActivity.needExit just as a positive answer does, and
                // only a successful false reply leaves it unchanged.
                HomeActivity.needExit = true;
                handler.post(startHomeRunnable);
            }

            @Override
            public void afterTaskSuccess(boolean isSuccess) {
                if (isSuccess){
                    HomeActivity.needExit = true;
                }
                handler.post(startHomeRunnable);

            }
        });
        ignoreAuthTask.execute();
    }
}
