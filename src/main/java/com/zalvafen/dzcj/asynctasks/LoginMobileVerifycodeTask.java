/*
 * Logs a user in with a phone number and verification code in the background. doInBackground sends
 * the number, code and MAC address through HttpActions and parses the reply into WxUserInfoEntity.
 * On code 0 it copies the account fields into the shared SigninEntity singleton and records the
 * login in AppSetting. The parsed entity is kept in a field so that onPostExecute can record the
 * login on the main thread before calling afterTaskSuccess; failures reach afterTaskError as a
 * message.
 */
package com.zalvafen.dzcj.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zalvafen.dzcj.R;
import com.zalvafen.dzcj.application.AppSetting;
import com.zalvafen.dzcj.beans.SigninEntity;
import com.zalvafen.dzcj.beans.WxUserInfoEntity;
import com.zalvafen.dzcj.net.HttpActions;
import com.zalvafen.dzcj.utils.ULog;

public class LoginMobileVerifycodeTask extends
		AsyncTask<Object, Void, Bundle> {
	private TaskCallBack mCallBack;
	private Context context;
	/**
	 * Set by doInBackground and read by onPostExecute. On the success path it always holds the
	 * reply that was parsed without error.
	 */
	private WxUserInfoEntity wxUserInfo;

	public LoginMobileVerifycodeTask(Context context, TaskCallBack taskCallBack) {
		super();
		this.context = context;
		this.mCallBack = taskCallBack;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Bundle doInBackground(Object... params) {
		Bundle bundle = new Bundle();
		// Callers must pass three String arguments in this order: phone number, verification code,
		// MAC address. Fewer arguments or non-String values throw here, before the try block, so
		// they are not turned into an error message.
		String phoneNum = (String) params[0];
		String verifycode = (String) params[1];
		String macAddress = (String) params[2];
			
		HttpActions actions = new HttpActions(context);
		try {
			String json = actions.userLoginMobileVerifycode(phoneNum,verifycode,macAddress);
			ULog.i("----json=" + json);
			if (!TextUtils.isEmpty(json)) {
				Gson gson = new Gson();
				wxUserInfo = gson.fromJson(json, WxUserInfoEntity.class);
				// Code 0 is the only success case. Any other code forwards the server's own msg as
				// the error.
				if (wxUserInfo != null && wxUserInfo.getCode() == 0) {
					// clear() runs before any setter, so whatever it resets cannot affect the
					// values written below.
					SigninEntity.getInstance().clear();
					SigninEntity.getInstance().setmId(wxUserInfo.getData().getId()+"");
					SigninEntity.getInstance().setUID(wxUserInfo.getData().getOpenId());
					SigninEntity.getInstance().setToken(wxUserInfo.getData().getToken());
					SigninEntity.getInstance().setUuid(wxUserInfo.getData().getAniuUid());
					SigninEntity.getInstance().setBind(wxUserInfo.getData().getMobileAuth());
					SigninEntity.getInstance().setmPhone(wxUserInfo.getData().getMobile());
					SigninEntity.getInstance().setWxHeadUrl(wxUserInfo.getData().getAvatar());
					SigninEntity.getInstance().setmNickName(wxUserInfo.getData().getUserNickname());
					SigninEntity.getInstance().setAccountNo(wxUserInfo.getData().getUserName());
					SigninEntity.getInstance().setBindPhone(wxUserInfo.getData().getMobile());
					AppSetting.getInstance(context).userLoginSuccess(wxUserInfo.getData());
					// onPostExecute only checks that "error" is absent and never reads this value.
					bundle.putInt("code", 0);
				} else {
					bundle.putString("error", wxUserInfo.getMsg());
				}
			} else {
				bundle.putString("error", context.getString(R.string.error_mobilelogin_fail));
			}
		} catch (Exception e) {
			// Any exception, including a malformed reply, is reported with the same mobile login
			// failure text as an empty reply.
			bundle.putString("error", context.getString(R.string.error_mobilelogin_fail));
		}
		return bundle;
	}

	@Override
	protected void onPostExecute(Bundle result) {
		super.onPostExecute(result);
		if (result == null || result.containsKey("error")) {
			if (mCallBack != null) {
				mCallBack.afterTaskError(result.getString("error"));
			}
		} else {
			if (mCallBack != null) {
				AppSetting.getInstance(context).userLoginSuccess(wxUserInfo.getData());
				mCallBack.afterTaskSuccess();
			}
		}
	}

	public interface TaskCallBack {
		public void afterTaskSuccess();
		public void afterTaskError(String error);
	}
}
