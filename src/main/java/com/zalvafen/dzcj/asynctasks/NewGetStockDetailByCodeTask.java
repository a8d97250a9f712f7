/*
 * Loads the detail of one stock in the background. doInBackground checks that a non-empty code was
 * passed, fetches it with HttpActions.queryStockDetail and parses the JSON into StockDetailBean.
 * Either the bean under "success_data" or an "error" message goes to onPostExecute, which passes
 * it on to TaskCallBack.
 */
package com.zalvafen.dzcj.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zalvafen.dzcj.R;
import com.zalvafen.dzcj.beans.StockDetailBean;
import com.zalvafen.dzcj.net.HttpActions;
import com.zalvafen.dzcj.utils.ULog;

public class NewGetStockDetailByCodeTask extends
		AsyncTask<Object, Void, Bundle> {
	private TaskCallBack mCallBack;
	private Context mContext;

	public NewGetStockDetailByCodeTask(Context context, TaskCallBack callBack) {
		super();
		this.mContext = context;
		this.mCallBack = callBack;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Bundle doInBackground(Object... params) {
		Bundle bundle = new Bundle();
		if (params == null || params.length < 1) {
			bundle.putString("error", mContext.getString(R.string.error_please_input_parameter));
			return bundle;
		}

		// The first argument must be a String. Any other type throws a ClassCastException here,
		// outside the try block.
		String stockCode = (String) params[0];
		// Null and empty codes both get the input-parameter error without any network call.
		if (stockCode == null || stockCode.length() == 0) {
			bundle.putString("error", mContext.getString(R.string.error_please_input_parameter));
			return bundle;
		}

		HttpActions actions = new HttpActions(mContext);
		try {
			String stockDetailStr = actions.queryStockDetail(stockCode);
			if (stockDetailStr != null && !TextUtils.isEmpty(stockDetailStr)) {
				Gson gson = new Gson();
				StockDetailBean stockDetailBean = gson.fromJson(
						stockDetailStr, StockDetailBean.class);
				// The bean's code is text and is parsed as an integer. "0" means success, and any
				// other number gives the market failure text. A non-numeric code throws
				// NumberFormatException, which the catch below reports with the same message.
				if (Integer.parseInt(stockDetailBean.getCode()) == 0) {
					bundle.putSerializable("success_data", stockDetailBean);
				} else {
					bundle.putString("error",mContext.getString(R.string.error_market_fail));
				}
			} else {
				bundle.putString("error", mContext.getString(R.string.error_market_fail));
			}
		} catch (Exception e) {
			ULog.e(e.getMessage());
			bundle.putString("error", mContext.getString(R.string.error_market_fail));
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
				StockDetailBean detailEntity = (StockDetailBean) result
						.getSerializable("success_data");
				// No callback is made when the bean is absent.
				if (detailEntity != null) {
					mCallBack.afterTaskSuccess(detailEntity);
				}
			}
		}
	}

	public interface TaskCallBack {
		public void afterTaskSuccess(StockDetailBean stockDetailEntity);

		public void afterTaskError(String error);
	}
}
