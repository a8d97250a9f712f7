/*
 * Fetches login parameters in the background and takes no input arguments.
 * HttpActions.getTestLoginPrams returns JSON that Gson maps to WxUrlEntity, and on success its
 * WxUrl data, which includes a QR code URL, goes to GetWxURlCallBack. Results pass from
 * doInBackground to onPostExecute in a Bundle keyed by "ottLoginUrl" or "error".
 */
package com.zalvafen.dzcj.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zalvafen.dzcj.beans.WxUrlEntity;
import com.zalvafen.dzcj.exception.TVException;
import com.zalvafen.dzcj.net.HttpActions;
import com.zalvafen.dzcj.utils.ULog;

public class LoginTestTask extends AsyncTask<Object, Void, Bundle> {
	private GetWxURlCallBack getWxURlCallBack;
	private Context context;

	public LoginTestTask(Context context, GetWxURlCallBack getWxURlCallBack) {
		super();
		this.context = context;
		this.getWxURlCallBack = getWxURlCallBack;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Bundle doInBackground(Object... params) {
		Bundle bundle = new Bundle();
		HttpActions actions = new HttpActions(context);
		try {
			String json = actions.getTestLoginPrams();
			ULog.d("----json=" + json);
			if (!TextUtils.isEmpty(json)) {
				Gson gson = new Gson();
				WxUrlEntity wxUrlEntity = gson.fromJson(json, WxUrlEntity.class);
				ULog.d("getCode=" + wxUrlEntity.getCode());
				ULog.d("getData="+(wxUrlEntity.getData() == null ? null : wxUrlEntity.getData().getWxQrCodeUrl()));
				// Code 0 means success, and the WxUrl data is stored through putSerializable. Any
				// other code forwards the server's msg.
				if (wxUrlEntity.getCode() == 0) {
					bundle.putSerializable("ottLoginUrl",wxUrlEntity.getData());
				} else {
					bundle.putString("error", wxUrlEntity.getMsg());
				}
			} else {
				bundle.putString("error", "获取微信URL失败");
			}
		} catch (TVException e) {
			ULog.e(e.getMessage());
			bundle.putString("error", "获取微信URL失败");
		} catch (RuntimeException e) {
			bundle.putString("error", "获取微信URL失败");
		}
		return bundle;
	}

	@Override
	protected void onPostExecute(Bundle result) {
		super.onPostExecute(result);
		if (result == null || result.containsKey("error")) {
			if (getWxURlCallBack != null) {
				getWxURlCallBack.afterGetWxURlTaskError(result.getString("error"));
			}
		} else {
			if (getWxURlCallBack != null) {
				// The data is read back under the "ottLoginUrl" key written by doInBackground, and
				// the callback fires only when it is present.
				WxUrlEntity.WxUrl ottLoginUrl =(WxUrlEntity.WxUrl)result.getSerializable("ottLoginUrl");
				ULog.d("ottLoginUrl"+ottLoginUrl.getWxQrCodeUrl());
				if (ottLoginUrl != null) {
					getWxURlCallBack.afterGetWxURlTaskSuccess(ottLoginUrl);
				}
			}
		}
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	public interface GetWxURlCallBack {
		public void afterGetWxURlTaskSuccess(WxUrlEntity.WxUrl data);

		public void afterGetWxURlTaskError(String error);
	}
}
