/*
 * Asks the server for update information and passes the result to UpdateAct. doInBackground parses
 * the reply as a BaseListEntity of UpdateInfo. When the code is 0 and the list is not empty, it
 * keeps the first entry under "UpdateInfo"; otherwise it stores the literal "error". onPostExecute
 * sends the UpdateInfo to afterUpdateCheckSuccess, or the error text to afterUpdateCheckError. It
 * does either only when the context is an UpdateAct.
 */
package com.zalvafen.dzcj.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalvafen.dzcj.beans.BaseListEntity;
import com.zalvafen.dzcj.beans.UpdateInfo;
import com.zalvafen.dzcj.net.HttpActions;
import com.zalvafen.dzcj.ui.UpdateAct;
import com.zalvafen.dzcj.utils.CollectionUtil;
import com.zalvafen.dzcj.utils.ULog;

import java.util.List;

public class UpdateCheckTask extends AsyncTask<Object, Void, Bundle> {

	private Context context;

	public UpdateCheckTask(Context context) {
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
			String json = actions.updateCheckAPK();
			ULog.i("----json=" + json);
			if (!TextUtils.isEmpty(json)) {
				// The anonymous TypeToken keeps the generic type arguments that erasure would
				// drop, so Gson builds UpdateInfo objects inside the list.
				BaseListEntity<List<UpdateInfo>> mBaseListEntity = new Gson().fromJson(
						json, 
						new TypeToken<BaseListEntity<List<UpdateInfo>>>(){}.getType()
						);
				// Code 0 is the only accepted response; any other code, or a null parse result,
				// becomes an error.
				if (mBaseListEntity != null && mBaseListEntity.getCode() == 0) {
					List<UpdateInfo> mUpdateInfoList = mBaseListEntity.getList();
					if (!CollectionUtil.isEmpty(mUpdateInfoList)) {
						// Only the first entry is used; any further entries are ignored.
						UpdateInfo mUpdateInfo = mUpdateInfoList.get(0);
						bundle.putParcelable("UpdateInfo", mUpdateInfo);
					} else {
						// Every failure path stores the same literal "error", so
						// afterUpdateCheckError cannot tell an empty list from a bad code or a
						// network failure.
						bundle.putString("error", "error");
					}
				} else {
					bundle.putString("error", "error");
				}
			} else {
				bundle.putString("error", "error");
			}
		} catch (Exception e) {
			bundle.putString("error", "error");
		}
		return bundle;
	}

	@Override
	protected void onPostExecute(Bundle result) {
		super.onPostExecute(result);
		if (result != null && !result.containsKey("error")) {
			UpdateInfo mUpdateInfo = result.getParcelable("UpdateInfo");
			// When the context is not an UpdateAct, neither callback runs and the result is
			// dropped.
			if (judgeContextToActivity(UpdateAct.class)) {
				((UpdateAct) context).afterUpdateCheckSuccess(mUpdateInfo);
			}
		} else {
			if (judgeContextToActivity(UpdateAct.class)) {
				((UpdateAct) context).afterUpdateCheckError(result.getString("error"));
			}
		}
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();

	}

	// true when the context's runtime class is exactly the given activity class
	public boolean judgeContextToActivity(Class<? extends Context> activityClass) {
		if (context != null) {
			@SuppressWarnings({ "rawtypes", "unchecked" })
			Class tempA = context.getClass();
			if (tempA.hashCode() == activityClass.hashCode()) {
				return true;
			} else {
				return false;
			}
		}
		return false;
	}
}
