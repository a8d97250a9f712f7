/*
 * Queries the user's self-selected stock list in the background and delivers it to a TaskCallBack.
 * doInBackground calls HttpActions.queryMyStock with no arguments and parses the JSON into
 * MySelfStockBean. It stores the whole bean under "success_data" only when the code parses to 0
 * and the data is present; otherwise it stores an "error" string. onPostExecute reads that Bundle
 * back on the main thread and calls afterTaskSuccess or afterTaskError.
 */
package com.zalvafen.dzcj.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zalvafen.dzcj.R;
import com.zalvafen.dzcj.beans.MySelfStockBean;
import com.zalvafen.dzcj.net.HttpActions;
import com.zalvafen.dzcj.utils.ULog;

/**
 * 获取自定义股票列表的异步类
 */
public class GetMyStockTask extends AsyncTask<Object, Void, Bundle> {

    private Context context;
    private TaskCallBack mCallBack;

    public GetMyStockTask(Context context,
                          TaskCallBack callBack) {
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
        HttpActions actions = new HttpActions(context);
        try {
            String json = actions.queryMyStock();
            ULog.i("----json json=" + json);
            if (!TextUtils.isEmpty(json)) {
                Gson gs = new Gson();
                MySelfStockBean mySelfStockBean = gs.fromJson(json, MySelfStockBean.class);
                // A null bean falls to the else branch, where getMsg throws NullPointerException.
                // The catch below turns that into the error_my_stock_del_fail text, as it does for
                // a null or non-numeric code.
                if (mySelfStockBean != null && Integer.parseInt(mySelfStockBean
                        .getCode()) == 0 && mySelfStockBean.getData() != null) {

                    bundle.putSerializable("success_data", mySelfStockBean);
                } else {
                    bundle.putString("error", mySelfStockBean.getMsg());
                }
            } else {
                bundle.putString("error",
                        context.getString(R.string.error_my_stock_del_fail));
            }
        } catch (Exception e) {
            ULog.e("Uncaught Exception ", e);
            bundle.putString("error",
                    context.getString(R.string.error_my_stock_del_fail));
        }
        return bundle;
    }

    @Override
    protected void onPostExecute(Bundle result) {
        super.onPostExecute(result);
        // 判断结果是否为空
        if (result != null && !result.containsKey("error")) {
            if (mCallBack != null) {
                MySelfStockBean mySelfStockBean = (MySelfStockBean) result
                        .getSerializable("success_data");
                if (mySelfStockBean != null) {
                    // A success Bundle without a bean calls neither callback.
                    mCallBack.afterTaskSuccess(mySelfStockBean);
                }
            }
        } else {
            if (mCallBack != null) {
                // The callback gets the server's msg or the resource text stored in
                // doInBackground, unchanged.
                mCallBack.afterTaskError(result.getString("error"));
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
    public interface TaskCallBack {
        public void afterTaskSuccess(MySelfStockBean mySelfStockBean);

        public void afterTaskError(String error);
    }

}
