/*
 * Shows the installed version and channel, toggles a stored video-voice flag, and checks for,
 * downloads and installs a newer build. Tapping check runs CheckVersion, which posts the installed
 * version name and channel to the update endpoint and turns the JSON reply into an UpdateInfo for
 * afterUpdateCheckSuccess, which reveals the update panel when the server version differs. Tapping
 * update passes that UpdateInfo to UpdateTask; its success callback installs the downloaded APK
 * from the cache directory and closes the screen. mUpdateInfo is the state shared between check,
 * download, install and back press, and onDestroy cancels both tasks.
 */
package com.zalvafen.dzcj.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvafen.dzcj.R;
import com.zalvafen.dzcj.application.AppSetting;
import com.zalvafen.dzcj.asynctasks.UpdateTask;
import com.zalvafen.dzcj.beans.CardActiveBean;
import com.zalvafen.dzcj.beans.SigninEntity;
import com.zalvafen.dzcj.beans.UpdateInfo;
import com.zalvafen.dzcj.net.HttpUtils;
import com.zalvafen.dzcj.net.SystemConfig;
import com.zalvafen.dzcj.utils.ProgressDialog;
import com.zalvafen.dzcj.utils.SafeUtils;
import com.zalvafen.dzcj.utils.StringUtil;
import com.zalvafen.dzcj.utils.TextProgressBar;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateAct extends BaseTitleActivity implements View.OnClickListener{
	public static String TAG = UpdateAct.class.getName();
	private LinearLayout ll_update;
	private LinearLayout ll_check_update;
	private LinearLayout ll_btn_update;
	private TextView mTvUpdataInfo;
	private TextProgressBar mProgressBar;
	private UpdateInfo mUpdateInfo;
	private TextView mTvTitle;
	private UpdateTask mUpdateTask;
	private LinearLayout ll_live_btn;
	public Context context;
	private TextView tv_live_btn;
	private TextView tv_version;
	/**
	 * Mirrors the flag held in SigninEntity; loaded in setupData and written back on every toggle
	 * so both stay equal.
	 */
	private boolean voiceStaus;
	/**
	 * Kept so onDestroy can cancel the running check and dismiss its dialog.
	 */
	private CheckVersion mCheckVersion;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_update);
		context = this;

		// Views must be found first because both the listener and data steps use them.
		initView();// 初始化界面
		initListener();
		setupData();

	}
	

	private void initView() {
		ll_check_update = (LinearLayout) findViewById(R.id.ll_check_update);
		ll_live_btn = (LinearLayout) findViewById(R.id.ll_live_btn);
		ll_update = (LinearLayout) findViewById(R.id.ll_update);
		tv_live_btn = (TextView) findViewById(R.id.tv_live_btn);
		tv_version = (TextView) findViewById(R.id.tv_version);
		ll_btn_update = (LinearLayout) findViewById(R.id.activity_update_update);
		mProgressBar = (TextProgressBar) findViewById(R.id.activity_update_progtessbar);
		mTvUpdataInfo = (TextView) findViewById(R.id.activity_update_updateinfo);
		mTvTitle = (TextView) findViewById(R.id.activity_update_title);
		addTitle(R.id.ll_top_view);
		ll_check_update.requestFocus();
	}

	private void initListener() {
		ll_check_update.setOnClickListener(this);
		ll_live_btn.setOnClickListener(this);
		ll_btn_update.setOnClickListener(this);
	}

	private void setupData() {
		voiceStaus = SigninEntity.getInstance().isOpenVedioVoice();
		if (voiceStaus) {
			tv_live_btn.setText(getString(R.string.voice_on));
		} else {
			tv_live_btn.setText(getString(R.string.voice_off));
		}
		try {
			// The version_num format gets the package version name and an empty second argument,
			// then a dot and the channel id are appended; if the package lookup throws, the label
			// keeps its layout text.
			tv_version.setText(String.format(getString(R.string.version_num), getVersionName(),"")+"."+SystemConfig.CHANNEL_ID);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_check_update:
			updateCheck();
			break;
		case R.id.activity_update_update:
			// 升级
			ll_btn_update.setEnabled(false);
			ll_btn_update.setFocusable(false);
			UpdateAPK(mUpdateInfo);
			mProgressBar.setVisibility(View.VISIBLE);
			break;

		case R.id.ll_live_btn:
			// Flips the flag, saves it to SigninEntity, then refreshes the label from the new
			// value.
			voiceStaus = (!voiceStaus) ? true : false;
			SigninEntity.getInstance().setOpenVedioVoice(voiceStaus);
			if (voiceStaus) {
				tv_live_btn.setText(getString(R.string.voice_on));
			} else {
				tv_live_btn.setText(getString(R.string.voice_off));
			}
			break;
		}
	}

	private void updateCheck() {
		// A fresh task each time, since an AsyncTask instance can run only once.
		mCheckVersion = new CheckVersion();
		mCheckVersion.execute();
	}

	private void UpdateAPK(UpdateInfo mUpdateInfo) {
		// Success passes null because afterUpdateSuccess reads mUpdateInfo, not its argument.
		mUpdateTask = new UpdateTask(this, mProgressBar, new UpdateTask.TaskCallBack() {
			public void afterTaskSuccess(String msg) {
				afterUpdateSuccess(null);
			}

			public void afterTaskError(String error) {
				afterUpdateError(error);
			}
		});
		mUpdateInfo.getPath();
		// The path is the download source; the app name is also the file name installApp later
		// opens.
		mUpdateTask.execute(mUpdateInfo.getPath(), mUpdateInfo.getAppName());
	}

	/*
	 * 检查更新完成回调
	 */
	public void afterUpdateCheckSuccess(UpdateInfo mInfo) {
		// Stored even when null or unchanged, so onBackPressed shows its dialog whenever a check
		// returned info.
		mUpdateInfo = mInfo;
		// Compares by string equality with the version held in SigninEntity, so any difference,
		// older or newer, counts as an update.
		if (mInfo != null
				&& !mInfo.getVersion().equals(SigninEntity.getInstance()
						.getVersion())) {
			mTvTitle.setText(StringUtil.format(
					getString(R.string.update_title), mInfo.getVersion()));
			mTvUpdataInfo.setText(mInfo.getDescription());
			ll_update.setVisibility(View.VISIBLE);
			mProgressBar.setVisibility(View.GONE);
			ll_check_update.setVisibility(View.GONE);
		} else {
			showMyToast(getString(R.string.update_is_lastest));
		}
	}
	
	
	public void afterUpdateCheckError(String msg ) {
		ll_update.setVisibility(View.GONE);
		// A null or empty message falls back to the generic check-error text.
		if(StringUtil.isEmpty(msg)){
		 showMyToast(getString(R.string.error_update_check));
		}else{
			showMyToast(msg);
		}
	}

	/*
	 * 升级成功回调 安装
	 */
	public void afterUpdateSuccess(CardActiveBean mCardActiveBean) {
		ll_btn_update.setEnabled(true);
		ll_btn_update.setFocusable(true);
		// Installs from mUpdateInfo as set by the last successful check.
		installApp(mUpdateInfo);
	}

	/*
	 * 升级失败回调
	 */
	public void afterUpdateError(String msg) {
		ll_btn_update.setEnabled(true);
		ll_btn_update.setFocusable(true);
		showMyToast(msg);
	}

	private void installApp(UpdateInfo mUpdateInfo) {

		// Expected file location is cacheDir/appStorage/<appName>.apk; for app name dzcj that
		// gives .../cache/appStorage/dzcj.apk.
		String filePath = getCacheDir() + "/appStorage" + File.separator
				+ mUpdateInfo.getAppName() + ".apk";
		// The cache directory belongs to this app, so the directory and file get mode 755,
		// readable by other processes, before the system installer is asked to open them.
		chmod(getCacheDir() + "/appStorage");
		chmod(filePath);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(filePath)),
				"application/vnd.android.package-archive");
		startActivity(intent);
		// Closes this screen once the install intent is handed off.
		finish();
	}

	private void chmod(String filename) {
		try {
			// exec starts the command without waiting for it, and its exit status is not checked.
			String command = "chmod 755 " + filename;
			Runtime runtime = Runtime.getRuntime();
			runtime.exec(command);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void onBackPressed() {
		// With update info present, shows managed dialog 418 instead of leaving.
		if (mUpdateInfo != null) {
			showDialog(418);
		} else {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		// Cancels both tasks and dismisses the check dialog before teardown, so nothing runs
		// against a destroyed activity.
		if (mUpdateTask != null) {
			mUpdateTask.cancel(true);
		}
		if (mCheckVersion != null) {
			mCheckVersion.cancel(true);
			if (mCheckVersion.progressDialog != null) {
				mCheckVersion.progressDialog.dismiss();
			}
		}
		super.onDestroy();
	}

	/**
	 * Throws NameNotFoundException if the package lookup fails; setupData catches it.
	 */
	private String getVersionName() throws Exception {
		// 获取packagemanager的实例
		PackageManager packageManager = getPackageManager();
		PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),
				0);
		String version = packInfo.versionName;
		return version;
	}

	public class CheckVersion extends AsyncTask<Void, Void, JSONObject> {

		ProgressDialog progressDialog;
		PackageManager packageManager;
		PackageInfo packageInfo = null;
		String versionName = "1.0";
		JSONObject versionInfo;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (progressDialog != null) {
				progressDialog = null;
			}
			// Shown on the UI thread before the request; cancelable so the user can dismiss it
			// while waiting.
			progressDialog = ProgressDialog.show(context);
			progressDialog.setCancelable(true);
			progressDialog.show();
		}

		@Override
		protected JSONObject doInBackground(Void... params) {
			// Runs off the main thread; any of the four caught exceptions leaves versionInfo null,
			// which onPostExecute reports as a failed check.
			packageManager = getPackageManager();
			try {
				packageInfo = packageManager.getPackageInfo(getPackageName(), 0);

				versionName = packageInfo.versionName;

				Map<String, String> param = AppSetting.getInstance(context)
						.getCommonHeaderMap(false);
				// Besides the common header map the request sends page 1 of size 100, the
				// installed version name and the channel id.
				param.put("pagenumber", "1");
				param.put("pagesize", "100");
				param.put("version", versionName);
				param.put("channelno", SystemConfig.CHANNEL_ID);
				String response = HttpUtils.postRequest(
						SystemConfig.DZ_VERSION_UPDATE, null, param);
				versionInfo = new JSONObject(response);

			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return versionInfo;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			super.onPostExecute(result);
			// Null means the request or parse failed.
			if (result == null) {
				showMyToast("检查更新失败，请重试");
				return;
			}
			try {
				// Only code "00" is success; any other code shows the retry toast.
				if ("00".equals(result.getString("code"))) {
					Log.i(TAG, "code:" + versionInfo.getString("code"));
					Log.i(TAG, "msg:" + versionInfo.getString("msg"));
					// org.json's getString renders a JSON null as the text "null", so that text
					// means no newer version.
					if (!"null".equals(result.getString("data"))) {
						JSONObject tmpdetail = versionInfo
								.getJSONObject("data");
						SafeUtils.getString(tmpdetail
								.getString("deviceType"));

						UpdateInfo mInfo = new UpdateInfo();
						mInfo.setAppId(SafeUtils.getString(tmpdetail
								.getString("id")));
						mInfo.setName("dzcj");
						mInfo.setDescription(SafeUtils.getString(tmpdetail
								.getString("appContent")));
						mInfo.setVersion(SafeUtils.getString(tmpdetail
								.getString("version")));
						// A missing upgradFlag throws JSONException and a non-numeric one throws
						// NumberFormatException; both reach the catches below.
						if (tmpdetail.getString("upgradFlag") != null) {
							mInfo.setIsupdate(Integer.valueOf(tmpdetail
									.getString("upgradFlag")));
						}
						mInfo.setPath(SafeUtils.getString(tmpdetail
								.getString("appPath")));
						afterUpdateCheckSuccess(mInfo);
					}else {
						showMyToast("已经是最新版本");
					}
				} else {
					showMyToast("检查更新失败，请重试");
				}
			} catch (JSONException e) {
				// Parse failures call afterUpdateCheckError with null, which shows the generic
				// check-error text.
				e.printStackTrace();
				afterUpdateCheckError(null);
			} catch (NumberFormatException e) {
				e.printStackTrace();
				afterUpdateCheckError(null);
			}
		}

	}
}
