/*
 * Fetches a token over HTTP on a background thread. Back on the main thread, it stores the token
 * in the SigninEntity singleton or shows a toast on failure. The token travels in a field rather
 * than in the Bundle, which only ever carries "error".
 */
package com.zalvafen.dzcj.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.zalvafen.dzcj.R;
import com.zalvafen.dzcj.beans.SigninEntity;
import com.zalvafen.dzcj.net.HttpActions;
import com.zalvafen.dzcj.utils.ULog;

public class GetTokenTask extends AsyncTask<String, Void, Bundle> {
	private Context context;
	/**
	 * Written by doInBackground and read by onPostExecute after doInBackground has finished.
	 */
	private String token;

	public GetTokenTask(Context context) {
		this.context = context;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Bundle doInBackground(String... arg) {
		Bundle bundle = new Bundle();
		HttpActions actions = new HttpActions(context);
		try {
			// If getToken returns null without throwing, that is not treated as an error, and null
			// is still passed to setToken.
			token = actions.getToken();
			// the token value itself is not written to the log
			ULog.i("----token=" + (token != null ? "***" : null));
		} catch (Exception e) {
			bundle.putString("error",
					context.getString(R.string.error_my_stock_fail));
		}
		return bundle;
	}

	@Override
	protected void onPostExecute(Bundle result) {
		super.onPostExecute(result);
		// After an exception the error is shown and setToken is not called.
		if (result != null && result.containsKey("error")) {
			Toast.makeText(context, result.getString("error"), Toast.LENGTH_SHORT).show();
			return;
		}
		SigninEntity.getInstance().setToken(token);
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

}
