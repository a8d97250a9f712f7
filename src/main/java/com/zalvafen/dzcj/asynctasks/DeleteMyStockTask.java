/*
 * Removes one entry from the user's stock list through HttpActions.deleteMyStock in the background
 * and reports to a TaskCallBack on the UI thread. doInBackground leaves either "success_data" or
 * "error" in a Bundle. onPostExecute calls afterTaskError when "error" is present and
 * afterTaskSuccess otherwise.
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

public class DeleteMyStockTask extends AsyncTask<Object, Void, Bundle> {

    public interface TaskCallBack {
        void afterTaskSuccess(boolean success);

        void afterTaskError(String error);
    }

    private Context context;
    private TaskCallBack mCallBack;

    public DeleteMyStockTask(Context context, TaskCallBack callBack) {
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
        // The id becomes text by concatenation, so 42 is sent as "42" and a null as "null".
        String id = arg[0] + "";
        HttpActions actions = new HttpActions(context);

        try {
            String json = actions.deleteMyStock(id);
            ULog.i("----json json=" + json);
            if (!TextUtils.isEmpty(json)) {
                BaseBean baseBean = new Gson().fromJson(json, BaseBean.class);
                // Code 0 is the only success; another code passes the server's message through as
                // the error text, while an empty reply or any exception gives the localized
                // delete-fail text.
                if (baseBean != null && baseBean.getCode() == 0) {
                    bundle.putBoolean("success_data", true);
                } else {
                    bundle.putString("error", baseBean.getMsg());
                }
            } else {
                bundle.putString("error", context.getString(R.string.error_my_stock_del_fail));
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
        // Every path that sets no error stores success_data as true, so the success callback
        // receives true.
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
