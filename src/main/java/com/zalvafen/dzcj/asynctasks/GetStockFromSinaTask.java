/*
 * Fetches a raw quote string for the code given to execute and hands it, unparsed, to whichever of
 * StockMineAct or StockTYDataAct the context is. doInBackground puts the text under
 * "sinaStockList", or the exception text under "error". onPostExecute picks the callback with an
 * exact-class check on the context.
 */
package com.zalvafen.dzcj.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.zalvafen.dzcj.net.HttpActions;
import com.zalvafen.dzcj.ui.StockMineAct;
import com.zalvafen.dzcj.ui.StockTYDataAct;
import com.zalvafen.dzcj.utils.ULog;

public class GetStockFromSinaTask extends AsyncTask<String, Void, Bundle> {
	private Context context;
	String stock;

	public GetStockFromSinaTask(Context context) {
		super();
		this.context = context;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Bundle doInBackground(String... params) {
		Bundle bundle = new Bundle();
		stock = params[0];
		HttpActions actions = new HttpActions(context);
		try {
			String json = actions.getStockByCodeFromSina(stock);
			ULog.i("----json=" + json);
			if (!TextUtils.isEmpty(json)) {
				// An empty response sets neither key, so onPostExecute takes the success branch
				// and the callback gets null.
				bundle.putString("sinaStockList", json);
			}
		} catch (Exception e) {
		    e.printStackTrace();
			// The exception's toString goes into "error", but the error branch only checks for the
			// key and does not read its value.
			bundle.putString("error",e.toString() );
		}
		return bundle;
	}

	@Override
	protected void onPostExecute(Bundle result) {
		super.onPostExecute(result);
		if (result != null && !result.containsKey("error")) {
			if (judgeContextToActivity(StockMineAct.class)) {
				String sinaStockResult = result.getString("sinaStockList");
				((StockMineAct)context).afterGetSinaStockListSuccess(sinaStockResult);
			}
			if (judgeContextToActivity(StockTYDataAct.class)) {
				String sinaStockResult = result.getString("sinaStockList");
				((StockTYDataAct)context).afterGetSinaStockListSuccess(sinaStockResult);
			}
			
		} else {
			// Only StockMineAct has an error callback here, so a StockTYDataAct context gets no
			// call on failure.
			if (judgeContextToActivity(StockMineAct.class)) {
				((StockMineAct)context).afterGetSinaStockListError();
			}
		}
	}
	
	/**
	 * True only when the hash codes of the context's runtime class and the given class match. A
	 * null context gives false.
	 */
	public boolean judgeContextToActivity(Class<? extends Context>  extendContext) {
		Class<? extends Context> ctxClass;
		if (context !=null) {
			ctxClass = context.getClass();
			if (ctxClass.hashCode()==extendContext.hashCode()) {
				return true;
			}else {
				return false;
			}
		}
		return false;

	}
	
}
