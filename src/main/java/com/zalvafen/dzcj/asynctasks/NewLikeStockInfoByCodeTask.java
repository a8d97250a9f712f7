/*
 * Runs the newer fuzzy stock search. The first argument becomes the query for
 * HttpActions.likeStockInfoByCodeNew, and the JSON reply is parsed as a single StockSearchBean
 * rather than a bare list. onPostExecute passes the bean to TaskCallBack when the Bundle holds it
 * under "success_data", and passes the "error" text otherwise.
 */
package com.zalvafen.dzcj.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zalvafen.dzcj.R;
import com.zalvafen.dzcj.beans.StockSearchBean;
import com.zalvafen.dzcj.net.HttpActions;
import com.zalvafen.dzcj.utils.ULog;

/**
 * 模糊匹配搜索股票Task
 */
public class NewLikeStockInfoByCodeTask extends
		AsyncTask<Object, Void, Bundle> {
	private TaskCallBack mCallBack;
	private Context context;

	public NewLikeStockInfoByCodeTask(Context context, TaskCallBack taskCallBack) {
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
		// String concatenation accepts an argument of any type, and a null first argument becomes
		// the text "null".
		String stockCode = "" + params[0];
		
		HttpActions actions = new HttpActions(context);
		try {
			String json = actions.likeStockInfoByCodeNew(stockCode);
			ULog.i("----json json="+json);
		
			if (!TextUtils.isEmpty(json)) {
				Gson gson = new Gson();
				StockSearchBean stockInfos =  gson.fromJson(json,StockSearchBean.class);
				// Success requires the code text to equal "0". Otherwise the server's msg becomes
				// the error; a null msg still stores the key, so afterTaskError receives null.
				if (stockInfos != null && stockInfos.getCode().equals("0")) {
					bundle.putSerializable("success_data", stockInfos);
				} else {
					bundle.putString("error",stockInfos.getMsg());
				}
			} else {
				bundle.putString("error",context.getString(R.string.error_not_stock_code));
			}
		} catch (Exception e) {
			// Network and parse failures are logged with their stack trace and reported as a
			// market failure.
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
			if (mCallBack != null && result.getSerializable("success_data") != null) {
				mCallBack.afterTaskSuccess((StockSearchBean)result.getSerializable("success_data"));
			}
		}
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	public interface TaskCallBack {
		public void afterTaskSuccess( StockSearchBean stockSearchBean );

		public void afterTaskError(String error);
	}
}
