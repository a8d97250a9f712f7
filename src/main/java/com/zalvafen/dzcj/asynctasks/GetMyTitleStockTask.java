/*
 * Fetches the user's optional stock list over HTTP and parses the JSON with Gson into
 * MyStockEntity. The list or an error message is then handed to the TitleFragment given to the
 * two-argument constructor. doInBackground fills a Bundle with "myStock" or "error", and
 * onPostExecute picks the fragment callback from it on the main thread.
 */
package com.zalvafen.dzcj.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zalvafen.dzcj.R;
import com.zalvafen.dzcj.beans.MyStockEntity;
import com.zalvafen.dzcj.beans.MyStockInfo;
import com.zalvafen.dzcj.fragment.TitleFragment;
import com.zalvafen.dzcj.net.HttpActions;
import com.zalvafen.dzcj.utils.CollectionUtil;
import com.zalvafen.dzcj.utils.ULog;

import java.util.ArrayList;

public class GetMyTitleStockTask extends AsyncTask<String, Void, Bundle> {
	private Context context;
	private TitleFragment mTitleFragment;
	public GetMyTitleStockTask(Context context) {
		this.context = context;
	}
	
	/**
	 * The callbacks in onPostExecute go through mTitleFragment, so this constructor is the one
	 * that wires up where the result is delivered.
	 */
	public GetMyTitleStockTask(Context context,TitleFragment mTitleFragment) {
		this.context = context;
		this.mTitleFragment = mTitleFragment;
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
			// arg[0] is passed as-is to getMyStock. Calling execute with no argument throws here,
			// and that case ends as the generic failure message.
			String json = actions.getMyStock(arg[0]);
			ULog.i("----json=" + json);
			if (!TextUtils.isEmpty(json)) {
				MyStockEntity myStock = new Gson().fromJson(json, MyStockEntity.class);
				if (myStock.getSuccess()) {
					ArrayList<MyStockInfo> myStockList = myStock.getData();
					bundle.putParcelableArrayList("myStock", myStockList);
				} else {
					// A server-side failure carries the server's own msg text into "error" instead
					// of the local string.
					bundle.putString("error", myStock.getMsg());
				}
			} else {
				bundle.putString("error", context.getString(R.string.error_my_stock_fail));
			}
		} catch (Exception e) {
			bundle.putString("error", context.getString(R.string.error_my_stock_fail));
		}
		return bundle;
	}

	@Override
	protected void onPostExecute(Bundle result) {
		super.onPostExecute(result);
			ArrayList<MyStockInfo> data = result.getParcelableArrayList("myStock");
			// A successful response with an empty list also goes to the error callback. In that
			// case "error" is absent and the callback receives null.
			if (result != null && !result.containsKey("error") && !CollectionUtil.isEmpty(data) ) {
				mTitleFragment.afterGetOptionalStockSuccess(data);
			} else {
				mTitleFragment.afterGetOptionalStockError(result.getString("error"));
			}
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

}
