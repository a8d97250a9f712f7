/*
 * Sends a stock code and type to HttpActions.addStockByStockCode in the background and hands the
 * result to a TaskCallBack on the UI thread. doInBackground builds a Bundle holding either
 * "success_data" or "error", and onPostExecute treats the absence of "error" as success. The reply
 * is read as a StockManagerEntity whose code is a string, parsed to an integer before it is
 * compared with 0.
 */
package com.zalvafen.dzcj.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zalvafen.dzcj.R;
import com.zalvafen.dzcj.beans.StockManagerEntity;
import com.zalvafen.dzcj.net.HttpActions;
import com.zalvafen.dzcj.utils.ULog;

public class AddStockTask extends AsyncTask<Object, Void, Bundle> {

    public interface TaskCallBack {
        void afterTaskSuccess(boolean success);

        void afterTaskError(String error);
    }

    private Context context;
    private TaskCallBack mCallBack;

    public AddStockTask(Context context, TaskCallBack callBack) {
        this.context = context;
        this.mCallBack = callBack;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Bundle doInBackground(Object... arg) {
        Bundle bundle = new Bundle();
        // Fewer than two arguments ends the task here with the input-parameter message, before any
        // request is made.
        if (arg == null || arg.length < 2) {
            bundle.putString("error", context.getString(R.string.error_please_input_parameter));
            return bundle;
        }
        String stockCode = arg[0] + "";
        String stockType = arg[1] + "";
        HttpActions actions = new HttpActions(context);

        try {
            String json = actions.addStockByStockCode(stockCode, stockType);
            ULog.i("----json json=" + json);
            if (!TextUtils.isEmpty(json)) {
                StockManagerEntity stockGraphInfo = new Gson().fromJson(json, StockManagerEntity.class);
                // A code that isn't a number makes parseInt throw, and the catch below turns that
                // into the add-fail text; a code of "0" succeeds, "1" fails.
                if (stockGraphInfo != null && Integer.parseInt(stockGraphInfo.getCode()) == 0) {
                    bundle.putBoolean("success_data", true);
                } else {
                    bundle.putString("error", context.getString(R.string.error_my_stock_add_fail));
                }
            }
        } catch (Exception e) {
            ULog.e(e.getMessage());
            bundle.putString("error", context.getString(R.string.error_my_stock_add_fail));
        }
        return bundle;
    }

    @Override
    protected void onPostExecute(Bundle result) {
        super.onPostExecute(result);
        // An empty reply sets neither key, so this branch is taken and getBoolean falls back to
        // false, giving afterTaskSuccess(false).
        if (result != null && !result.containsKey("error")) {
            if (mCallBack != null) {
                mCallBack.afterTaskSuccess(result.getBoolean("success_data"));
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

}
