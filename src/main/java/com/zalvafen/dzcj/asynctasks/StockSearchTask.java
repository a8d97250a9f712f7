/*
 * Looks up stocks by code on the server and shows the matches in StockTYDataAct. doInBackground
 * parses the reply into StockInfoEntity and stores its data list under "mStockInfo", or a message
 * under "error". onPostExecute appends the list to the activity's stockList, hands it to
 * stockAdapter and attaches the adapter to lv_stock again; on failure it shows the message as a
 * toast. The success path casts the context to StockTYDataAct with no type check, so the task must
 * be started from that activity.
 */
package com.zalvafen.dzcj.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zalvafen.dzcj.R;
import com.zalvafen.dzcj.beans.StockInfo;
import com.zalvafen.dzcj.beans.StockInfoEntity;
import com.zalvafen.dzcj.net.HttpActions;
import com.zalvafen.dzcj.ui.BaseActivity;
import com.zalvafen.dzcj.ui.StockTYDataAct;
import com.zalvafen.dzcj.utils.ULog;

import java.util.ArrayList;

public class StockSearchTask extends AsyncTask<String, Void, Bundle> {

    private Context context;

    public StockSearchTask(Context context) {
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
	    // arg[0] is the code to search for; a missing argument throws and ends in the catch.
	    String json = actions.getStockByCode(arg[0]);
	    ULog.i("----json=" + json);
	    if (!TextUtils.isEmpty(json)) {
		StockInfoEntity stockInfo = new Gson().fromJson(json, StockInfoEntity.class);
		if (stockInfo.getSuccess()) {
		    ArrayList<StockInfo> mStockInfo = stockInfo.getData();
		    // StockInfo items travel as parcelables; a null data list is read back as null, which
		    // sends onPostExecute to the else branch with no "error" entry.
		    bundle.putParcelableArrayList("mStockInfo", mStockInfo);
		} else {
		    bundle.putString("error", stockInfo.getMsg());
		}
	    } else {
		bundle.putString("error", context.getString(R.string.error_stock_search_fail));
	    }
	} catch (Exception e) {
	    bundle.putString("error", context.getString(R.string.error_stock_search_fail));
	}
	return bundle;
    }

    @Override
    protected void onPostExecute(Bundle result) {
	super.onPostExecute(result);
	ArrayList<StockInfo> data = result.getParcelableArrayList("mStockInfo");
	// The list is added to stockList and also passed to setItems, so both the activity's list and
	// the adapter receive the same items.
	if (result != null && !result.containsKey("error") && data != null) {
		((StockTYDataAct)context).stockList.addAll(data);
	    ((StockTYDataAct) context).stockAdapter.setItems(data, true);
		((StockTYDataAct) context).lv_stock.setAdapter(((StockTYDataAct) context).stockAdapter);
	} else {
	    ((BaseActivity) context).showMyToast(result.getString("error"));
	}
    }

    @Override
    protected void onCancelled() {
	super.onCancelled();
    }
}
