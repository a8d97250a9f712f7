/*
 * Asks the server for the current user's info, using the id from AppSetting, and stores the parsed
 * user data through userLoginSuccess. It then reports whether the user level is 1. The Bundle gets
 * "code" 0 and "order_year" on success, or "error" otherwise. onPostExecute calls the matching
 * UserAct callback, but only when the context is a UserAct.
 */
package com.zalvafen.dzcj.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zalvafen.dzcj.application.AppSetting;
import com.zalvafen.dzcj.beans.WxUserInfoEntity;
import com.zalvafen.dzcj.net.HttpActions;
import com.zalvafen.dzcj.ui.UserAct;
import com.zalvafen.dzcj.utils.ULog;

public class GetOrderTimeTask_2015 extends AsyncTask<Object, Void, Bundle> {
	private Context context;

	public GetOrderTimeTask_2015(Context context) {
		this.context = context;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Bundle doInBackground(Object... arg) {
		Bundle bundle = new Bundle();
		HttpActions actions = new HttpActions(context);
		try {
			String userInfo = actions.getAniuUserInfo(AppSetting
					.getInstance(context).getId() + "");
			ULog.i("----userInfo=" + userInfo);
			if (!TextUtils.isEmpty(userInfo)) {
				WxUserInfoEntity uInfo = new Gson().fromJson(userInfo,
						WxUserInfoEntity.class);
				// The user data is stored before the code is checked, so this runs for any
				// response that parses.
				AppSetting.getInstance(context).userLoginSuccess(uInfo.getData());
				if (uInfo!=null && uInfo.getCode() == 0) {
					// Only userLevel 1 counts as success. Any other level, a non-zero code, an
					// empty response or an exception all give the same "error" value.
					if (uInfo.getData().getUserLevel().intValue() == 1) {
						bundle.putInt("code", 0);
						bundle.putString("order_year", "1年");
					} else {
						bundle.putString("error", "error");
					}
				} else {
					bundle.putString("error", "error");
				}
			} else {
				bundle.putString("error", "error");
			}

		} catch (Exception e) {
			bundle.putString("error","error");
		}
		return bundle;
	}

	@Override
	protected void onPostExecute(Bundle result) {
		super.onPostExecute(result);
		if (result != null && !result.containsKey("error")) {
			if (judgeContextToActivity(UserAct.class)) {
				((UserAct) context).afterOrderTimeTaskSuccess();
			}
		} else {
			if (judgeContextToActivity(UserAct.class)) {
				((UserAct) context).afterOrderTimeTaskError();
			}
		}
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	/**
	 * Compares the hash codes of the context's runtime class and the given class, which is an
	 * exact-class test rather than instanceof. A null context returns false.
	 */
	public boolean judgeContextToActivity(
			Class<? extends Context> extendContext) {
		Class<? extends Context> ctxClass;
		if (context != null) {
			ctxClass = context.getClass();
			if (ctxClass.hashCode() == extendContext.hashCode()) {
				return true;
			} else {
				return false;
			}
		}
		return false;
	}
}
