/*
 * Requests the same market index data as GetMarketIndexTask, drops entries whose index name equals
 * "I100", and reports the remaining list or an error to a TitleFragment. That fragment comes only
 * from the two-argument constructor, and onPostExecute calls it unconditionally. Tasks built with
 * the one-argument constructor therefore have a null mTitleFragment at that point.
 */
package com.zalvafen.dzcj.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zalvafen.dzcj.R;
import com.zalvafen.dzcj.beans.MarketIndexEntity;
import com.zalvafen.dzcj.fragment.TitleFragment;
import com.zalvafen.dzcj.net.HttpActions;
import com.zalvafen.dzcj.utils.CollectionUtil;

import java.util.ArrayList;

public class GetMarketTitleTask extends AsyncTask<Object, Void, Bundle> {
	private Context context;
	private TitleFragment mTitleFragment;

	public GetMarketTitleTask(Context context) {
		this.context = context;
	}
	
	public GetMarketTitleTask(Context context,TitleFragment mTitleFragment) {
		this.context = context;
		this.mTitleFragment = mTitleFragment;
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
			if (!TextUtils.isEmpty(json)) {
				MarketIndexEntity marketIndexEntity = new Gson().fromJson(json, MarketIndexEntity.class);				
				if (marketIndexEntity.getSuccess()) {
					ArrayList<MarketIndexEntity.MarketIndexBean> marketIndexs = new ArrayList<MarketIndexEntity.MarketIndexBean>();
					// Example: entries A, I100 and B become the list A, B. An entry with a null
					// index name throws NullPointerException, which is caught and reported as the
					// market failure string.
					for (int i = 0; i < marketIndexEntity.getData().size(); i++) {
						MarketIndexEntity.MarketIndexBean mMarketIndexBean = marketIndexEntity.getData().get(i);
						if(!mMarketIndexBean.getIndexName().equals("I100")
								)
							marketIndexs.add(mMarketIndexBean);
                    }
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
		ArrayList<MarketIndexEntity.MarketIndexBean> marketIndexs = result.getParcelableArrayList("marketIndexs");
		// Success also requires the filtered list to be non-empty. If every entry was "I100", the
		// error callback runs with result.getString("error"), which is null because no error key
		// was set.
		if (result != null && !result.containsKey("error") 
				&& !CollectionUtil.isEmpty(marketIndexs)) 
		{
			mTitleFragment.afterNewMarketIndexTaskSuccess(marketIndexs);
		} else {
			mTitleFragment.afterNewMarketIndexTaskError(result.getString("error"));
		}
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}
}
