/*
 * Removes a stock code from the user's watch list on the server and then from local storage.
 * doInBackground sends the AppSetting user id and the code, parses the reply into StockInfoEntity,
 * and stores the server message under "del_stock" or "error". On success, onPostExecute builds a
 * MyStockInfo from the remembered code and passes it to MessageDao.deleteMessage. It then toasts
 * the message and notifies the StockTYDataAct adapter if that is the context. The context must be
 * a BaseActivity because both branches cast it for the toast.
 */
package com.zalvafen.dzcj.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zalvafen.dzcj.R;
import com.zalvafen.dzcj.application.AppSetting;
import com.zalvafen.dzcj.beans.MyStockInfo;
import com.zalvafen.dzcj.beans.StockInfoEntity;
import com.zalvafen.dzcj.dao.MessageDao;
import com.zalvafen.dzcj.net.HttpActions;
import com.zalvafen.dzcj.ui.BaseActivity;
import com.zalvafen.dzcj.ui.StockTYDataAct;
import com.zalvafen.dzcj.utils.ULog;

public class StockDelTask extends AsyncTask<String, Void, Bundle> {

	private Context context;
	/**
	 * Written on the background thread and read in onPostExecute, which AsyncTask always runs
	 * after doInBackground.
	 */
	private String stockCode;
	private MyStockInfo myStockInfo;

	public StockDelTask(Context context) {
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
			// Only the first argument is read; calling execute without one throws here, and the
			// catch reports the delete failure.
			stockCode = arg[0];
			String json = actions.getDelMyStock(AppSetting.getInstance(context).getId() + "", stockCode);
			ULog.i("----json=" + json);
			if (!TextUtils.isEmpty(json)) {
				StockInfoEntity stockInfo = new Gson().fromJson(json, StockInfoEntity.class);
				// A null entity from a JSON null literal makes this call throw, which also ends in
				// the catch.
				if (stockInfo.getSuccess()) {
					bundle.putString("del_stock", stockInfo.getMsg());
				} else {
					bundle.putString("error", stockInfo.getMsg());
				}
			} else {
				bundle.putString("error", context.getString(R.string.error_my_stock_del_fail));
			}
		} catch (Exception e) {
			bundle.putString("error", context.getString(R.string.error_my_stock_del_fail));
		}
		return bundle;
	}

	@Override
	protected void onPostExecute(Bundle result) {
		super.onPostExecute(result);
		String data = result.getString("del_stock");
		// Both checks must hold: no "error" key and a message under "del_stock".
		if (result != null && !result.containsKey("error") && data != null) {
			myStockInfo = new MyStockInfo();
			myStockInfo.setStockCode(stockCode);
			// The local row is matched by a MyStockInfo that carries only the stock code.
			new MessageDao(this.context).deleteMessage(myStockInfo);
			((BaseActivity) context).showMyToast(data);
			if (judgeContextToActivity(StockTYDataAct.class)) {
				((StockTYDataAct) context).stockAdapter.notifyDataSetChanged();
			}
		} else {
			((BaseActivity) context).showMyToast(result.getString("error"));
		}

	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	// true when the context's runtime class is exactly the given activity class
	public boolean judgeContextToActivity(Class<? extends Context> activityClass) {
		if (context != null) {
			@SuppressWarnings({ "unchecked", "rawtypes" })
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
