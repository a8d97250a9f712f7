/*
 * Loads stock data for a string parameter in the background and reports it through
 * GetStockCallBack on the main thread. The reply is parsed with Gson into StockEntity, and only
 * its inner data object travels to the success callback, stored as a Serializable under "STOCK".
 * Every other outcome becomes text under "error". A nonzero server code passes the server's own
 * msg field to the caller instead of a local resource string.
 */
package com.zalvafen.dzcj.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zalvafen.dzcj.R;
import com.zalvafen.dzcj.beans.StockEntity;
import com.zalvafen.dzcj.net.HttpActions;
import com.zalvafen.dzcj.utils.CollectionUtil;
import com.zalvafen.dzcj.utils.ULog;

/**
 * 获取股票数据
 */

public class GetStockTask extends AsyncTask<Object, Void, Bundle> {
    private Context context;
    /**
     * Receives one of the two callbacks per run, except when the result has no error but also
     * carries no data.
     */
    private GetStockCallBack mGetStockCallBack;

    public GetStockTask(Context context, GetStockCallBack liveScheduleCallBack) {
        this.context = context;
        mGetStockCallBack = liveScheduleCallBack;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Bundle doInBackground(Object... arg) {
        Bundle bundle = new Bundle();
        if (arg != null && arg.length >= 1) {
            // The first argument must be a String; any other type throws a ClassCastException
            // here, outside the try block.
            String dp = (String) arg[0];
            // A null or empty parameter is rejected with the missing-parameter message, and no
            // network call is made.
            if (dp != null && dp.length() != 0) {
                HttpActions actions = new HttpActions(context);
                try {
                    String json = actions.getStock(dp);
                    ULog.i("----jsonToday json=" + json);
                    if (!TextUtils.isEmpty(json)) {
                        Gson gson = new Gson();
                        StockEntity stockEntity = gson.fromJson(json, StockEntity.class);
                        // A code of "0" means success. Any other number, such as "1", forwards the
                        // server's message text, and a non-numeric code throws and becomes the
                        // market-failure message.
                        if (Integer.parseInt(stockEntity.getCode()) == 0) {
                            // Success also requires a non-empty content list inside the data
                            // object; otherwise the generic market-failure text is used.
                            if (stockEntity != null && stockEntity.getData() != null && !CollectionUtil.isEmpty(stockEntity.getData().getContent())) {
                                bundle.putSerializable("STOCK", stockEntity.getData());
                            } else {
                                bundle.putString("error", context.getString(R.string.error_market_fail));
                            }
                        } else {
                            bundle.putString("error", stockEntity.getMsg());
                        }
                    } else {
                        bundle.putString("error", context.getString(R.string.error_market_fail));
                    }
                } catch (Exception e) {
                    ULog.e(e.getMessage());
                    bundle.putString("error", context.getString(R.string.error_market_fail));
                }
            } else {
                bundle.putString("error", context.getString(R.string.miss_param));
            }
        } else {
            bundle.putString("error", context.getString(R.string.miss_param));
        }

        return bundle;
    }

    @Override
    protected void onPostExecute(Bundle result) {
        super.onPostExecute(result);
        if (result != null && !result.containsKey("error")) {
            if (mGetStockCallBack != null) {
                // The value is read back with the same key and cast to the type written in
                // doInBackground.
                StockEntity.DataEntity dataEntity = (StockEntity.DataEntity) result.getSerializable("STOCK");
                if (dataEntity != null) {
                    mGetStockCallBack.afterGetStockTaskSuccess(dataEntity);
                }
            }
        } else {
            if (mGetStockCallBack != null) {
                mGetStockCallBack.afterGetStockTaskError(result.getString("error"));
            }
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    public interface GetStockCallBack {
        void afterGetStockTaskSuccess(StockEntity.DataEntity dataEntity);

        void afterGetStockTaskError(String error);
    }
}
