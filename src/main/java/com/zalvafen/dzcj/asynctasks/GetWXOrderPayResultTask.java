/*
 * Fetches the current user's info and, when the user level is 1, works out how many years the VIP
 * period spans. It then reports to PointpalmBusinessActivity. The sign passed to execute is echoed
 * back with the year count in the Bundle. onPostExecute calls the activity's success or error
 * callback, but only when the context is exactly that activity class.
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
import com.zalvafen.dzcj.ui.PointpalmBusinessActivity;
import com.zalvafen.dzcj.utils.ULog;

public class GetWXOrderPayResultTask extends AsyncTask<Object, Void, Bundle> {
	private Context context;
	private String year;
	private String sign;
	private int w_yaer;

	public GetWXOrderPayResultTask(Context context) {
		this.context = context;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Bundle doInBackground(Object... arg) {
		Bundle bundle = new Bundle();
		// Preloaded from AppSetting, but overwritten with the start year on the success path
		// before it is used.
		year = AppSetting.getInstance(context).getVIPEnd();
		HttpActions actions = new HttpActions(context);
		try {
			String userInfo = actions.getAniuUserInfo(AppSetting
					.getInstance(context).getId() + "");
			// arg[0] is cast to String; a non-String argument throws and is caught as "error".
			sign = (String) arg[0];
			ULog.i("userInfo-isVIP=" + userInfo);
			// An empty response sets no key, so onPostExecute takes the success branch with a null
			// year and sign.
			if (!TextUtils.isEmpty(userInfo)) {
				WxUserInfoEntity wxUserinfo = new Gson().fromJson(userInfo,
						WxUserInfoEntity.class);
				// A non-zero code (e.g. not logged in) is no payment: it is an error like a non-VIP user.
				if (wxUserinfo.getCode() == 0) {
					if (wxUserinfo.getData().getUserLevel().intValue() == 1) {
						// The first four characters of the expiry time and of the start time are
						// parsed as integers and subtracted. A string shorter than four
						// characters, or one not numeric there, throws and becomes "error".
						String pay_yaer = wxUserinfo.getData().getVipExpTime()
								.substring(0, 4);
						this.year = wxUserinfo.getData().getVipStartTime()
								.substring(0, 4);
						this.w_yaer = Integer.valueOf(pay_yaer).intValue()
								- Integer.valueOf(year).intValue();
						bundle.putInt("code", 0);
						// Sent as text, e.g. "3" when the expiry's leading number is three greater
						// than the start's.
						bundle.putString("order_year", String.valueOf(w_yaer));
						bundle.putString("sign", sign);
					} else {
						bundle.putString("error", "error");
					}
				} else {
					bundle.putString("error", "error");
				}
			}
		} catch (Exception e) {
			ULog.e("userInfo-isVIP=" + e.getMessage());
			bundle.putString("error", "error");
		}
		return bundle;
	}

	@Override
	protected void onPostExecute(Bundle result) {
		super.onPostExecute(result);
		if (result != null && !result.containsKey("error")) {
			String year = result.getString("order_year");
			String sign  = result.getString("sign");
			if (judgeContextToActivity(PointpalmBusinessActivity.class)) {
				((PointpalmBusinessActivity) context).afterWXOrderPayResultTaskSuccess(year, sign);
			}
		} else {
			if (judgeContextToActivity(PointpalmBusinessActivity.class)) {
				((PointpalmBusinessActivity) context).afterWXOrderPayResultTaskError();
			}
		}
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	/**
	 * Exact-class check by Class hash code. When it is false, for example with a null context, no
	 * callback runs.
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
