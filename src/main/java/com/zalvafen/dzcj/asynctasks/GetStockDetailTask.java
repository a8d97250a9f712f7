/*
 * Fetches a quote for each entry of a StockEntity.DataEntity and returns them to a
 * GetStockDetailCallBack as a list of StockDetailEntity. doInBackground takes that data object as
 * its first argument. It requests each entry's detail URL one after another through
 * HttpActions.getStockDetail and parses each text reply by hand. The resulting list goes under
 * "success_data", or an "error" string is stored on bad input or any exception, and onPostExecute
 * reports one or the other on the main thread.
 */
package com.zalvafen.dzcj.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import com.zalvafen.dzcj.R;
import com.zalvafen.dzcj.beans.StockDetailEntity;
import com.zalvafen.dzcj.beans.StockEntity;
import com.zalvafen.dzcj.net.HttpActions;
import com.zalvafen.dzcj.utils.ULog;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取自定义股票列表的详细信息异步类
 */
public class GetStockDetailTask extends
        AsyncTask<Object, Void, Bundle> {

    private GetStockDetailCallBack mGetStockDetailCallBack;
    private Context context;


    public GetStockDetailTask(Context context,
                              GetStockDetailCallBack getStockDetailCallBack) {
        this.context = context;
        this.mGetStockDetailCallBack = getStockDetailCallBack;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }

    @Override
    protected Bundle doInBackground(Object... arg) {
        Bundle bundle = new Bundle();
        if (arg == null || arg.length < 1) {
            bundle.putString("error", context.getString(R.string.error_market_fail));
            return bundle;
        }

        // The first argument must be a StockEntity.DataEntity; this cast sits outside the try, so
        // another type throws ClassCastException.
        StockEntity.DataEntity myStock = (StockEntity.DataEntity) arg[0];
        if (myStock == null || myStock.getContent() == null || myStock.getContent().size() == 0) {
            bundle.putString("error", context.getString(R.string.error_market_fail));
            return bundle;
        }

        List<StockEntity.DataEntity.ContentEntity> contentEntity = myStock.getContent();
        if (contentEntity == null || contentEntity.size() == 0) {
            bundle.putString("error", context.getString(R.string.error_market_fail));
            return bundle;
        }
        ArrayList<StockDetailEntity> detailEntities = new ArrayList<StockDetailEntity>();
        HttpActions actions = new HttpActions(context);
        try {
            // Requests run one after another on this single worker thread, so the total time grows
            // with the number of entries.
            for (int i = 0; i < contentEntity.size(); i++) {
                String stockDetailStr = actions.getStockDetail(contentEntity.get(i).getDetailUrl());
                // Only the text between the first and second "=" is used; quotes are stripped and
                // the rest is split on commas. For example, "B,10.0,0.2,2.0" gives B, 10.0, 0.2
                // and 2.0 as the constructor arguments. Unlike the by-code task, semicolons are
                // not removed here.
                if (stockDetailStr != null && stockDetailStr.contains("=")) {
                    String[] split = stockDetailStr.split("=");
                    if (split.length > 1 && split[1].contains(",")) {
                        String str = split[1].replace("\"", "");
                        String[] split1 = str.split(",");
                        // Entries whose reply lacks "=", a comma or four fields are skipped
                        // without error. The list can therefore be shorter than the input, or even
                        // empty, and an empty list still counts as success.
                        if (split1.length > 3) {
                            detailEntities.add(new StockDetailEntity(split1[0], Float.valueOf(split1[1]),
                                    Float.valueOf(split1[2]), Float.valueOf(split1[3])));
                        }
                    }
                }
            }
            bundle.putParcelableArrayList("success_data", detailEntities);
        } catch (Exception e) {
            ULog.e(e.getMessage());
            // One failing entry, such as one with a non-numeric field, discards the entries
            // already parsed and reports error_market_fail for the whole batch.
            bundle.putString("error", context.getString(R.string.error_market_fail));
        }
        return bundle;
    }

    @Override
    protected void onPostExecute(Bundle result) {
        super.onPostExecute(result);
        if (result != null && !result.containsKey("error")) {
            if (mGetStockDetailCallBack != null) {
                ArrayList<StockDetailEntity> detailEntity =
                        (ArrayList<StockDetailEntity>) result.getSerializable("success_data");
                if (detailEntity != null) {
                    mGetStockDetailCallBack.afterGetStockDetailTaskSuccess(detailEntity);
                }
            }
        } else {
            if (mGetStockDetailCallBack != null) {
                // Receives the error_market_fail text from every failure path in doInBackground.
                mGetStockDetailCallBack.afterGetStockDetailTaskError(result.getString("error"));
            }
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    /**
     * 网络请求的回调类
     */
    public interface GetStockDetailCallBack {
        public void afterGetStockDetailTaskSuccess(ArrayList<StockDetailEntity> contentEntity);

        public void afterGetStockDetailTaskError(String error);
    }

}
