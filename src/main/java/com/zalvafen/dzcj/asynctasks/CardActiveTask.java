/*
 * Activates a card key through HttpActions.carActive in the background and reports to a
 * cdkeyCallBack on the UI thread. doInBackground stores either the server's message under "msg" or
 * an error text under "error". onPostExecute sends "msg" to afterGetCDKeyTaskSuccess when no
 * "error" key is present, and the error text to afterGetCDKeyTaskError otherwise.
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

public class CardActiveTask extends AsyncTask<Object, Void, Bundle> {

    private cdkeyCallBack cdkeyCallBack;
    private Context context;

    public CardActiveTask(Context context, cdkeyCallBack CK_CallBack) {
        this.context = context;
        this.cdkeyCallBack = CK_CallBack;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Bundle doInBackground(Object... objects) {
        Bundle bundle = new Bundle();
        // The first argument has to be a String, since it is cast rather than converted.
        String cardKey = (String) objects[0];
        HttpActions acation = new HttpActions(context);
        try {
            String json = acation.carActive(cardKey);
            ULog.i("----json=" + json);
            if (!TextUtils.isEmpty(json)) {
                BaseBean base = new Gson().fromJson(json, BaseBean.class);
                // On code 0 the server's message becomes the success payload; on any other code
                // the same field becomes the error text.
                if (base != null && base.getCode() == 0) {
                    bundle.putString("msg", base.getMsg());

                } else {
                    bundle.putString("error", base.getMsg());
                }
            } else {
                bundle.putString("error", context.getString(R.string.error_cardactive_fail));
            }
        } catch (Exception e) {
                // Any exception during the request or parsing, a malformed reply included, ends
                // with the localized card-activation failure text.
                bundle.putString("error", context.getString(R.string.error_cardactive_fail));
        }
        return bundle;
    }

    @Override
    protected void onPostExecute(Bundle result) {
        super.onPostExecute(result);
        if (result != null && !result.containsKey("error")) {
            if (cdkeyCallBack != null) {
                cdkeyCallBack.afterGetCDKeyTaskSuccess(result.getString("msg"));
            }
        } else {
            if (cdkeyCallBack != null) {
                cdkeyCallBack.afterGetCDKeyTaskError(result.getString("error"));
            }
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    public interface cdkeyCallBack {

        // 没有获取到CDKEY接口
        void afterGetCDKeyTaskError(String pMsg);

        // 获取到CDKEY接口
        void afterGetCDKeyTaskSuccess(String pData);
    }

}
