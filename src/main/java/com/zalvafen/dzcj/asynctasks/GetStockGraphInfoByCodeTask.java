/*
 * Fetches chart data for one stock code off the main thread and hands it to a TaskCallBack on the
 * main thread. doInBackground turns the HTTP reply into a Bundle holding either the parsed list
 * under "success_data" or a user-facing message under "error". onPostExecute then picks the
 * callback by whether that "error" key is present. Each error path in doInBackground, including
 * thrown exceptions, ends as a string resource, so the error callback always receives a localized
 * message.
 */
package com.zalvafen.dzcj.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zalvafen.dzcj.R;
import com.zalvafen.dzcj.beans.StockGraphInfoEntity;
import com.zalvafen.dzcj.net.HttpActions;
import com.zalvafen.dzcj.utils.CollectionUtil;
import com.zalvafen.dzcj.utils.ULog;

import java.util.ArrayList;

/**
 * 获取股票图形数据
 */
public class GetStockGraphInfoByCodeTask extends AsyncTask<Object, Void, Bundle> {
    /**
     * Used both to build the HTTP helper and to load error strings from resources.
     */
    private Context context;
    private TaskCallBack mCallBack;

    public GetStockGraphInfoByCodeTask(Context context, TaskCallBack callBack) {
        this.context = context;
        mCallBack = callBack;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Bundle doInBackground(Object... arg) {
        Bundle bundle = new Bundle();
        if (arg != null && arg.length >= 1) {
            // Appending an empty string turns any argument type into text, so a number such as
            // 600000 becomes "600000".
            String stockCode = arg[0] + "";
            HttpActions actions = new HttpActions(context);
            try {
                String json = actions.getStockGraphInfoByCode(stockCode);
                ULog.i("----json json=" + json);
                // An empty reply is reported as a market failure, so onPostExecute still calls
                // the error callback.
                if (!TextUtils.isEmpty(json)) {
                    Gson gson = new Gson();
                    StockGraphInfoEntity stockGraphInfo = gson.fromJson(json, StockGraphInfoEntity.class);
                    // The code field is text and must parse to the integer 0. A value like "3"
                    // selects the description-failure message, and a non-numeric value throws and
                    // is reported as a market failure by the catch below.
                    if (stockGraphInfo != null && Integer.parseInt(stockGraphInfo.getCode()) == 0) {
                        // A zero code with an empty or missing data list still counts as an error
                        // and uses the not-found message.
                        if (!CollectionUtil.isEmpty(stockGraphInfo.getData())) {
                            bundle.putParcelableArrayList("success_data", stockGraphInfo.getData());
                        } else {
                            bundle.putString("error", context.getString(R.string.error_my_stock_data_not_find));
                        }

                    } else {
                        bundle.putString("error", context.getString(R.string.error_stock_desc_fail));
                    }
                } else {
                    bundle.putString("error", context.getString(R.string.error_market_fail));
                }
            } catch (Exception e) {
                // Any exception from the request or the parsing is logged and folded into the
                // generic market-failure message.
                ULog.e(e.getMessage());
                bundle.putString("error", context.getString(R.string.error_market_fail));
            }
        } else {
            bundle.putString("error", context.getString(R.string.error_please_input_parameter));
        }
        return bundle;
    }

    @Override
    protected void onPostExecute(Bundle result) {
        super.onPostExecute(result);
        // Success is decided only by the absence of "error". A success Bundle with a null list
        // reaches neither callback.
        if (result != null && !result.containsKey("error")) {
            if (mCallBack != null) {
                ArrayList<StockGraphInfoEntity.DataEntity> dataEntity = result.getParcelableArrayList("success_data");
                if (dataEntity != null) {
                    mCallBack.afterTaskSuccess(dataEntity);
                }
            }
        } else {
            if (mCallBack != null) {
                mCallBack.afterTaskError(result.getString("error"));
            }
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    public interface TaskCallBack {
        void afterTaskSuccess(ArrayList<StockGraphInfoEntity.DataEntity> data);

        void afterTaskError(String error);
    }
}
