/*
 * Loads the saved stock list from the local database via MessageDao, off the main thread, and
 * packs the outcome into a Bundle. The list goes under "myStock", or a localized message goes
 * under "error". onPostExecute reads that Bundle back on the main thread.
 */
package com.zalvafen.dzcj.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import com.zalvafen.dzcj.R;
import com.zalvafen.dzcj.beans.MyStockInfo;
import com.zalvafen.dzcj.dao.MessageDao;
import com.zalvafen.dzcj.ui.BaseActivity;
import com.zalvafen.dzcj.ui.MainActivity;

import java.util.ArrayList;

public class GetMyStockIndexTask extends AsyncTask<Object, Void, Bundle> {
	private Context context;
	public GetMyStockIndexTask(Context context) {
		this.context = context;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Bundle doInBackground(Object... arg) {
		// Each path sets exactly one key: "myStock" for a non-empty list, otherwise "error".
		// Callers can therefore test containsKey("error") alone.
		Bundle bundle = new Bundle();
		try {
			MessageDao mMessageDao = new MessageDao(context);
			ArrayList<MyStockInfo> myStockList = (ArrayList<MyStockInfo>) mMessageDao.queryStockList();
			if (myStockList!=null && myStockList.size()!=0) {
				bundle.putParcelableArrayList("myStock", myStockList);
			}else if (myStockList!=null && myStockList.size()==0) {
				bundle.putString("error", context.getString(R.string.error_my_stock_empty));
			}else {
				bundle.putString("error", context.getString(R.string.error_my_stock_db_fail));
			}
		} catch (Exception e) {
			bundle.putString("error", context.getString(R.string.error_my_stock_db_fail));
		}
		return bundle;
	}

	@Override
	protected void onPostExecute(Bundle result) {
		super.onPostExecute(result);
		if (result != null && !result.containsKey("error")) {
			result.getParcelableArrayList("myStock");
		} else {
			BaseActivity context = (BaseActivity) this.context;
			boolean isMainActivity = BaseActivity.getCurrentActivity().getClass().getName().equals(MainActivity.class.getName());
		}
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

}
