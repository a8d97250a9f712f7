/*
 * Logs a user in by scanning a QR code and then opens the main screen. A MyWebView loads a login
 * page; its client reports the QR page address, which is rebuilt into a confirm address and drawn
 * as a QR bitmap. When the page reports the user-info address, it is fetched, the JSON is parsed
 * with Gson, and on code 0 the account fields are copied into SigninEntity, AppSetting is told of
 * the login and AuthTask runs; its success callback opens MainActivity. Any failure reloads the
 * login page to start again.
 */
package com.zalvafen.dzcj.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.zalvafen.dzcj.R;
import com.zalvafen.dzcj.application.AppSetting;
import com.zalvafen.dzcj.asynctasks.AuthTask;
import com.zalvafen.dzcj.beans.SigninEntity;
import com.zalvafen.dzcj.beans.WxUserInfoEntity;
import com.zalvafen.dzcj.ui.View.LoginCallBack;
import com.zalvafen.tv189.comlib.net.XHttpClient;
import com.zalvafen.dzcj.utils.ULog;
import com.zalvafen.dzcj.utils.Utils;
import com.zalvafen.view.MyWebView;
import com.zalvafen.view.MyWebViewClient;

public class UserLoginActivity extends BaseActivity implements View.OnClickListener {

	private ImageView mImageView2;
	private MyWebView webView2;
	private View ll_phone_login;

	public Context context;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_login);
		context = this;
		initView();
		setupData();
	}

	private void initView() {
		ll_phone_login = findViewById(R.id.ll_phone_login);
		mImageView2 = (ImageView) this.findViewById(R.id.qrcode_img2);
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	private void setupData() {
		ll_phone_login.setOnClickListener(this);
		webView2 = new MyWebView(context, new MyWebViewClient.GetQrcodeListener() {
			@Override
			public void getQrcode(String url) {
				ULog.d("qrcode url =" + url);
				String tamUrl = "https://open.weixin.qq.com/connect/qrcode/";
				// The url must contain this prefix, else result[1] throws; for prefix + "abc" the
				// split gives "" and "abc", and "abc" becomes the uuid.
				String[] result = url.split(tamUrl);
				String qrcode = "https://open.weixin.qq.com/connect/confirm?uuid="
						+ result[1];

				// Draws the confirm address as a 150 dp square QR image.
				Utils.createQRImage(
						mImageView2,
						qrcode,
						Utils.dip2px(context, 150),
						Utils.dip2px(context, 150));
			}

			@Override
			public void getUserInfo(String url) {
				ULog.d("wxlogin partner url =" + url);
				String getUrl = "https://api.example/v2/weixinLogin";
				String[] result = url.split("http://login.example/ottlogin");
				String loginUrl = getUrl + result[1];
				XHttpClient.getInstance(context).doGetExcute(url,
						new RequestCallBack<String>() {

							@Override
							public void onFailure(HttpException error, String msg) {
								// On failure the message is shown and the login page reloaded so a
								// new code appears.
								showMyToast(msg);
								webView2Load();
							}

							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								String json = responseInfo.result;
								ULog.d("qrcode getUserInfo =" + json);
								Gson gson = new Gson();
								WxUserInfoEntity wxuser = gson.fromJson(json,
										WxUserInfoEntity.class);
								// Code 0 is success: the session is stored, authentication
								// started, then AppSetting notified with the user data.
								if (wxuser.getCode() == 0) {
									SaveWxUserInfoStartNewActivity(wxuser);
									AppSetting.getInstance(context)
											.userLoginSuccess(wxuser.getData());
								} else {
									showMyToast(wxuser.getMsg());
									webView2Load();
								}
							}

						});
			}

			@Override
			public void onReceivedError() {
				showMyToast("get json fail");
				webView2Load();
			}

		});
		webView2Load();

	}

	private void SaveWxUserInfoStartNewActivity(WxUserInfoEntity wxuser) {
		SigninEntity.getInstance().setUuid(wxuser.getData().getAniuUid());
		SigninEntity.getInstance().setToken(wxuser.getData().getToken());
		SigninEntity.getInstance().setBind(wxuser.getData().getMobileAuth());
		SigninEntity.getInstance().setUID(wxuser.getData().getOpenId());
		// ".jpg" is appended to the avatar address before it is stored.
		SigninEntity.getInstance().setWxHeadUrl(wxuser.getData().getAvatar()+".jpg");
		SigninEntity.getInstance().setmNickName(wxuser.getData().getUserNickname());
		SigninEntity.getInstance().setAccountNo(wxuser.getData().getUserName());
		
		SigninEntity.getInstance().setBindPhone(wxuser.getData().getMobile());
		
		showMyToast("欢迎你，"+wxuser.getData().getUserNickname());

		// Runs after every SigninEntity field above has been set.
		authUUID();
	}

	private void authUUID() {
		AuthTask mAuthTask = new AuthTask(this);
		// Only the success callback is registered here; on success the screen moves to
		// MainActivity.
		mAuthTask.setLoginCallBack(new LoginCallBack() {
			@Override
			public void onAuthSuccess() {
				afterAuthSuccess();
			}
		});
		mAuthTask.execute("");
	}

	private void webView2Load() {
		// Called at startup and after every failure, restarting the whole login flow.
		webView2.loadUrl("http://login.example/ottlogin/myott");
	}

	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		webView2.removeAllViews();
		// Child views are removed before destroy to release the web view.
		webView2.destroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}

	}

	public void afterAuthSuccess() {
		SigninEntity.getInstance().setAuthSuccess(true);
		// Marks authentication done, opens MainActivity and finishes so back does not return here.
		Intent in = new Intent(context, MainActivity.class);
		startActivity(in);
		finish();
	}

	public void afterAuthError() {
		// Marks authentication failed and sends the user to PointpalmBusinessActivity instead.
		SigninEntity.getInstance().setAuthSuccess(false);
		Intent in = new Intent(context, PointpalmBusinessActivity.class);
		startActivity(in);
		finish();
	}

}
