/*
 * Requests market index data on a background thread and parses it with Gson into a
 * MarketIndexEntity. A successful response puts its data list into the Bundle under
 * "marketIndexs". Otherwise the server's msg, or a local failure string for an empty response or
 * an exception, goes under "error". onPostExecute then reads that Bundle on the UI thread.
 */
package com.zalvafen.dzcj.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zalvafen.dzcj.R;
import com.zalvafen.dzcj.beans.MarketIndexEntity;
import com.zalvafen.dzcj.net.HttpActions;
import com.zalvafen.dzcj.ui.BaseActivity;
import com.zalvafen.dzcj.ui.MainActivity;
import com.zalvafen.dzcj.utils.ULog;

import java.util.ArrayList;

public class GetMarketIndexTask extends AsyncTask<Object, Void, Bundle> {
	private Context context;

	public GetMarketIndexTask(Context context) {
		this.context = context;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Bundle doInBackground(Object... arg) {
		Bundle bundle = new Bundle();
		HttpActions httpActions = new HttpActions(context);
		try {
			String json = httpActions.getMarketIndex();
			ULog.i("----json=" + json);
			if (!TextUtils.isEmpty(json)) {
				MarketIndexEntity marketIndexEntity = new Gson().fromJson(json, MarketIndexEntity.class);
				// getSuccess decides the branch. On success the data list is stored as returned,
				// with no emptiness check.
				if (marketIndexEntity.getSuccess()) {
					ArrayList<MarketIndexEntity.MarketIndexBean> marketIndexs = marketIndexEntity.getData();
					bundle.putParcelableArrayList("marketIndexs", marketIndexs);
				} else {
					bundle.putString("error", marketIndexEntity.getMsg());
                }
			} else {
				bundle.putString("error", context.getString(R.string.error_market_fail));
			}
		} catch (Exception e) {
			bundle.putString("error", context.getString(R.string.error_market_fail));
		}
		return bundle;
	}

	@Override
	protected void onPostExecute(Bundle result) {
		super.onPostExecute(result);
		
		if (result != null && !result.containsKey("error")) {
			result.getParcelableArrayList("marketIndexs");
		} else {
			// On the error path the context is cast to BaseActivity, so any other Context type
			// throws ClassCastException here.
			BaseActivity context = (BaseActivity) this.context;
			BaseActivity.getCurrentActivity().getClass().getName()
					.equals(MainActivity.class.getName());
		}
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}
}
