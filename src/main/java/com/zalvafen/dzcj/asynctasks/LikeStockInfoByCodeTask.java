/*
 * Runs a fuzzy stock search off the main thread. doInBackground turns the first argument into a
 * query string, fetches JSON through HttpActions and parses it with Gson into a list of
 * StockSearchInfo. The result reaches onPostExecute in a Bundle that holds either an "error"
 * message or the list under "success_data", and onPostExecute hands it to the TaskCallBack.
 */
package com.zalvafen.dzcj.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalvafen.dzcj.R;
import com.zalvafen.dzcj.beans.StockSearchInfo;
import com.zalvafen.dzcj.net.HttpActions;
import com.zalvafen.dzcj.utils.ULog;

import java.util.ArrayList;

/**
 * 模糊匹配搜索股票Task
 */
public class LikeStockInfoByCodeTask extends
		AsyncTask<Object, Void, Bundle> {
	private TaskCallBack mCallBack;
	private Context context;

	public LikeStockInfoByCodeTask(Context context, TaskCallBack taskCallBack) {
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
		
		if (params == null || params.length < 1) {
			bundle.putString("error", context.getString(R.string.error_please_input_parameter));
			return bundle;
		}
		// Concatenating with an empty string accepts an argument of any type, and a null first
		// argument becomes the text "null" instead of failing.
		String stockCode = "" + params[0];
		
		HttpActions actions = new HttpActions(context);
		try {
			String json = actions.likeStockInfoByCode(stockCode);
			ULog.i("----json json="+json);
		
			if (!TextUtils.isEmpty(json)) {
				Gson gson = new Gson();
				// The anonymous TypeToken keeps the generic element type, so Gson builds
				// StockSearchInfo items rather than untyped maps.
				ArrayList<StockSearchInfo> stockInfos =  gson.fromJson(json,
                        new TypeToken<ArrayList<StockSearchInfo>>(){}.getType());
				// An empty array in the reply is handled like an unknown code and gives the
				// not-a-stock-code error.
				if (stockInfos != null&& stockInfos.size() >0 ) {
					bundle.putParcelableArrayList("success_data", stockInfos);
				} else {
					bundle.putString("error",context.getString(R.string.error_not_stock_code));
				}
			} else {
				bundle.putString("error",context.getString(R.string.error_not_stock_code));
			}
		} catch (Exception e) {
			// Any failure in the request or in parsing, including malformed JSON, is logged and
			// reported with the generic market failure message.
			ULog.e("capture exception ", e);
			bundle.putString("error", context.getString(R.string.error_market_fail));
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
				// The list is read back under the same "success_data" key written in
				// doInBackground, and a missing list means no callback is made at all.
				ArrayList<StockSearchInfo> stockInfos = (ArrayList<StockSearchInfo>)result.getSerializable("success_data");
				if (stockInfos != null) {
					mCallBack.afterTaskSuccess(stockInfos);
				}
			}
		}
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	public interface TaskCallBack {
		public void afterTaskSuccess(ArrayList<StockSearchInfo> stockInfos);

		public void afterTaskError(String error);
	}
}
