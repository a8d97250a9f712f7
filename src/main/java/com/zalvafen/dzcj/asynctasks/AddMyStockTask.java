/*
 * Adds one stock to the user's list through HttpActions.addMyStock on a background thread and
 * reports the outcome to a TaskCallBack on the UI thread. doInBackground turns the server reply
 * into a Bundle, and onPostExecute routes on it: an "error" key means failure, its absence means
 * success. The keys "error" and "success_data" are the only contract between the two methods, so
 * any new branch has to set one of them.
 */
package com.zalvafen.dzcj.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zalvafen.dzcj.R;
import com.zalvafen.dzcj.beans.BaseBean;
import com.zalvafen.dzcj.net.HttpActions;
import com.zalvafen.dzcj.utils.ULog;

public class AddMyStockTask extends AsyncTask<Object, Void, Bundle> {

    public interface TaskCallBack {
        void afterTaskSuccess(boolean success);

        void afterTaskError(String error);
    }

    private Context context;
    private TaskCallBack mCallBack;

    public AddMyStockTask(Context context, TaskCallBack callBack) {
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
        // The first argument becomes text by concatenation, so 123456 is sent as "123456" and a
        // null as "null".
        String stockCode = arg[0] + "";
        HttpActions actions = new HttpActions(context);

        try {
            String json = actions.addMyStock(stockCode);
            ULog.i("----json json=" + json);
            if (!TextUtils.isEmpty(json)) {
                BaseBean baseBean = new Gson().fromJson(json, BaseBean.class);
                // A reply code of 0 is the only success; any other code forwards the server's own
                // message as the error text.
                if (baseBean != null && baseBean.getCode() == 0) {
                    bundle.putBoolean("success_data", true);
                } else  {
                    bundle.putString("error", baseBean.getMsg());
                }
            } else {
                bundle.putString("error", context.getString(R.string.error_my_stock_add_fail));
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
        // Every path in doInBackground that sets no error stores success_data as true, so
        // afterTaskSuccess receives true.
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
