/*
 * Asks the server whether a stock code is already in the user's stock list and reports a Boolean
 * to a callback. The answer comes from the code field of a parsed BaseBean rather than from any
 * body data, and every outcome other than an exception or missing argument takes the success path.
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

/**
 * 返回code值，判断是否已经收藏
 */
public class GetIsMyStockTask extends AsyncTask<Object, Void, Bundle> {
    private Context context;
    private TaskCallBack mCallBack;
    public GetIsMyStockTask(Context context, TaskCallBack callBack) {
        this.context = context;
        this.mCallBack = callBack;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Bundle doInBackground(Object... arg) {

        Bundle bundle =  new Bundle();
        // With no argument the task fails early with an input-parameter message instead of making
        // a request.
        if (null == arg || arg.length < 1) {
            bundle.putString("error", context.getString(R.string.error_please_input_parameter));
            return bundle;
        }

        // Concatenation accepts any argument type and turns a null first argument into the string
        // "null" rather than throwing.
        String stockCode = ""+arg[0];

        HttpActions actions = new HttpActions(context);
        try {
            String json = actions.isMyStock(stockCode);
            ULog.i("----json json=" + json);
            // An empty response sets neither key, so onPostExecute takes the success path and
            // getBoolean returns its default of false.
            if(!TextUtils.isEmpty(json)){

                // 10002 已经收藏
                BaseBean baseBean = new Gson().fromJson(json, BaseBean.class);
                if (null != baseBean && baseBean.getCode() == 10002) {
                    bundle.putBoolean("success_data", true);
                } else {
                    bundle.putBoolean("success_data", false);
                }

            }
        } catch (Exception e) {
            ULog.e("Uncaught Exception ", e);
            bundle.putString("error", context.getString(R.string.error_my_stock_del_fail));
        }

        return bundle;
    }

    @Override
    protected void onPostExecute(Bundle bundle) {
        super.onPostExecute(bundle);
        if (bundle == null || bundle.containsKey("error")) {
            if (mCallBack != null) {
                mCallBack.afterTaskError(bundle.getString("error"));
            }
        } else {
            if (mCallBack != null) {
                mCallBack.afterTaskSuccess(bundle.getBoolean("success_data"));
            }
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    public interface TaskCallBack{
        void afterTaskSuccess(Boolean data);
        void afterTaskError(String info);
    }
}
