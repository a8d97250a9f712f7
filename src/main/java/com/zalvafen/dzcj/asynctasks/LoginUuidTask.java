/*
 * Runs a UUID-based login off the main thread and then notifies MainActivity. doInBackground asks
 * HttpActions for the login JSON and parses it with Gson into a Token. When that Token has a uid,
 * its fields are copied into the SigninEntity singleton, which holds the shared session. Failures
 * are recorded under an "error" key in the returned Bundle. onPostExecute calls
 * afterUUIDLoginSuccess whenever the context is a MainActivity, without reading that Bundle.
 */
package com.zalvafen.dzcj.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zalvafen.dzcj.R;
import com.zalvafen.dzcj.beans.SigninEntity;
import com.zalvafen.dzcj.beans.Token;
import com.zalvafen.dzcj.net.HttpActions;
import com.zalvafen.dzcj.ui.MainActivity;
import com.zalvafen.dzcj.utils.StringUtil;

public class LoginUuidTask extends AsyncTask<Object, Void, Bundle> {
	
	/**
	 * Used for HttpActions, string resources and the final callback; the callback runs only when
	 * this is a MainActivity.
	 */
	private Context context;

	public LoginUuidTask(Context context) {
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
			String json = actions.loginUuid();
			if (!TextUtils.isEmpty(json)) {
				Token tmpEntity = new Gson().fromJson(json, Token.class);
				// A non-empty uid is the success test; clear() runs first so fields from an
				// earlier session do not survive next to the new ones.
				if (tmpEntity != null && !StringUtil.isEmpty(tmpEntity.getUid())) {
					SigninEntity.getInstance().clear();
					SigninEntity.getInstance().setUuid(tmpEntity.getUuid());
					SigninEntity.getInstance().setToken(tmpEntity.getToken());
					SigninEntity.getInstance().setBind(tmpEntity.getBind());
					SigninEntity.getInstance().setUID(tmpEntity.getUid());
					SigninEntity.getInstance().setmNickName(tmpEntity.getNickName());
					SigninEntity.getInstance().setAccountNo(tmpEntity.getAccountNo());
					SigninEntity.getInstance().setBindPhone(tmpEntity.getBindPhone());
				} else if(tmpEntity !=null){
					bundle.putString("error", "error");
					SigninEntity.getInstance().setToken(tmpEntity.getToken());
				} else {
					bundle.putString("error", "error");
				}
			} else {
				bundle.putString("error", context.getString(R.string.error_home_login_fail));
			}
		} catch (Exception e) {
			bundle.putString("error", context.getString(R.string.error_home_login_fail));
		}
		return bundle;
	}

	@Override
	protected void onPostExecute(Bundle result) {
		super.onPostExecute(result);
		if (judgeContextToActivity(MainActivity.class)) {
			((MainActivity) context).afterUUIDLoginSuccess();
		}
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}
	
	
	// true when the context's runtime class is exactly the given activity class
	public boolean judgeContextToActivity(Class<? extends Context> activityClass){
    	if(context != null){
			@SuppressWarnings({ "rawtypes", "unchecked" })
			Class tempA = context.getClass();
			if(tempA.hashCode() == activityClass.hashCode()){
				return true;
			}else{
				return false;
			}
		}
		return false;
    }

}
