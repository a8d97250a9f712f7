/*
 * Deletes a stock by id through HttpActions.deleteStockByStockCode in the background and reports
 * to a TaskCallBack on the UI thread. The reply is read as a StockManagerEntity whose string code
 * is parsed and compared with 0. The outcome travels to onPostExecute as a Bundle holding
 * "success_data" or "error", and the absence of "error" is read as success.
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

public class DeleteStockTask extends AsyncTask<Object, Void, Bundle> {

    public interface TaskCallBack {
        void afterTaskSuccess(boolean success);

        void afterTaskError(String error);
    }

    private Context context;
    private TaskCallBack mCallBack;

    public DeleteStockTask(Context context, TaskCallBack callBack) {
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
        // With no argument the task returns the input-parameter message without making a request.
        if (arg == null || arg.length < 1) {
            bundle.putString("error", context.getString(R.string.error_please_input_parameter));
            return bundle;
        }
        String stockId = arg[0] + "";
        HttpActions actions = new HttpActions(context);

        try {
            String json = actions.deleteStockByStockCode(stockId);
            ULog.i("----json json=" + json);
            if (!TextUtils.isEmpty(json)) {
                StockManagerEntity stockGraphInfo = new Gson().fromJson(json, StockManagerEntity.class);
                // A non-numeric code makes parseInt throw, and the catch turns that into the
                // delete-fail text; a code of "0" is success, any other number a failure.
                if (stockGraphInfo != null && Integer.parseInt(stockGraphInfo.getCode()) == 0) {
                    bundle.putBoolean("success_data", true);
                } else {
                    bundle.putString("error", context.getString(R.string.error_my_stock_del_fail));
                }
            }
        } catch (Exception e) {
            ULog.e("Uncaught Exception ", e);
            bundle.putString("error", context.getString(R.string.error_my_stock_del_fail));
        }
        return bundle;
    }

    @Override
    protected void onPostExecute(Bundle result) {
        super.onPostExecute(result);
        // An empty reply sets neither key, so this branch is taken and getBoolean returns its
        // default false, giving afterTaskSuccess(false).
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
