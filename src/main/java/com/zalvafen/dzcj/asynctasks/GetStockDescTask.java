/*
 * Loads the description data for one stock over HTTP behind a progress dialog. It then opens
 * StockDescAct with the stock and its data, or shows a toast with the error. onPreExecute shows
 * the dialog, doInBackground stores the stock in mStock and fills the Bundle with "stockDesc" or
 * "error", and onPostExecute dismisses the dialog before acting on the result. The context must be
 * a BaseActivity for the error toast.
 */
package com.zalvafen.dzcj.asynctasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zalvafen.dzcj.R;
import com.zalvafen.dzcj.beans.StockDataEntity;
import com.zalvafen.dzcj.beans.StockDataInfo;
import com.zalvafen.dzcj.beans.StockViaSina;
import com.zalvafen.dzcj.net.HttpActions;
import com.zalvafen.dzcj.ui.BaseActivity;
import com.zalvafen.dzcj.ui.StockDescAct;
import com.zalvafen.dzcj.utils.ULog;

import java.util.ArrayList;

public class GetStockDescTask extends AsyncTask<StockViaSina, Void, Bundle> {
	private Context context;
	private ProgressDialog progressDialog;
	/**
	 * Set in doInBackground and read in onPostExecute, where it is passed to StockDescAct as
	 * "mStockInfo".
	 */
	private StockViaSina mStock;

	public GetStockDescTask(Context context) {
		this.context = context;
	}

	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Dismisses any dialog left from an earlier run. On the first run the field is null and
		// the exception is swallowed.
		try {
			progressDialog.dismiss();
		} catch (Exception e) {
		}
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage("正在加载数据...");
		progressDialog.show();
	}

	@Override
	protected Bundle doInBackground(StockViaSina... arg) {
		Bundle bundle = new Bundle();
		HttpActions actions = new HttpActions(context);
		try {
			mStock = arg[0];
			// The lookup key is the stock's getsCode value.
			String json = actions.getStockDesc(mStock.getsCode());
			ULog.i("----json=" + json);
			if (!TextUtils.isEmpty(json)) {
				StockDataEntity stockDataEntity = new Gson().fromJson(json, StockDataEntity.class);
				if (stockDataEntity.getSuccess()) {
					ArrayList<StockDataInfo> mStockDataInfo = stockDataEntity.getData();
					bundle.putParcelableArrayList("stockDesc", mStockDataInfo);
				} else {
					// A failed response passes the server's msg into "error". An empty body or an
					// exception uses the local string instead.
					bundle.putString("error", stockDataEntity.getMsg());
				}
			} else {
				bundle.putString("error", context.getString(R.string.error_stock_desc_fail));
			}
		} catch (Exception e) {
			bundle.putString("error", context.getString(R.string.error_stock_desc_fail));
		}
		return bundle;
	}

	@Override
	protected void onPostExecute(Bundle result) {
		super.onPostExecute(result);
		try {
			progressDialog.dismiss();
		} catch (Exception e) {
		}
		// data is null whenever "error" was set, so the third check also sends those cases to the
		// toast branch.
		ArrayList<StockDataInfo> data = result.getParcelableArrayList("stockDesc");
		if (result != null && !result.containsKey("error") && data != null) {
			Bundle bundle = new Bundle();
			Intent i = new Intent(context, StockDescAct.class);
			bundle.putParcelable("mStockInfo", mStock);
			bundle.putParcelableArrayList("mStockDesc", data);
			i.putExtras(bundle);
			context.startActivity(i);
		} else {
			((BaseActivity) context).showMyToast(result.getString("error"));
		}
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}
}
