/*
 * Runs two pay-QR requests in the background, one with argument "1" and one with "3". Each
 * non-empty JSON reply is parsed with Gson into a WXPayEntity_2015 and stored in a Bundle under
 * "ONE" or "THREE". onPostExecute reads both entries back on the main thread and passes them to
 * the context's callback, chosen by the context's exact class. Only VipActivity and
 * PointpalmBusinessActivity are served; any other context gets no callback. The task keeps the
 * context it was built with and uses it both to build HttpActions and as the callback target.
 */
package com.zalvafen.dzcj.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zalvafen.dzcj.beans.WXPayEntity_2015;
import com.zalvafen.dzcj.exception.TVException;
import com.zalvafen.dzcj.net.HttpActions;
import com.zalvafen.dzcj.ui.PointpalmBusinessActivity;
import com.zalvafen.dzcj.ui.VipActivity;
import com.zalvafen.dzcj.utils.ULog;

/**
 * Fetches pay results for the "1" and "3" arguments off the main thread and hands both parsed
 * entities to the context when it is a VipActivity or a PointpalmBusinessActivity.
 */
public class WXOrderPayQRcodeTask extends AsyncTask<Object, Void, Bundle> {

    /**
     * Held for the task's whole lifetime. It is read on the background thread to build HttpActions
     * and on the main thread as the receiver of the callbacks.
     */
    private Context context;

    public WXOrderPayQRcodeTask(Context context) {
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Bundle doInBackground(Object... params) {
        Bundle bundle = new Bundle();
        HttpActions actions = new HttpActions(context);

        // Each request has its own try block, so a TVException on "1" still lets "3" run. After
        // such a failure the key is simply absent, and getParcelable later returns null for it,
        // just as it does for an empty reply.
        try {
            String jsonOneyear = actions.wxOrderPayQRcode("1");
            ULog.d("----jsonOneyear="+jsonOneyear);
            if (!TextUtils.isEmpty(jsonOneyear)) {
                WXPayEntity_2015 mWXOneYearPayEntity = new Gson().fromJson(jsonOneyear, WXPayEntity_2015.class);
                bundle.putParcelable("ONE", mWXOneYearPayEntity);
            } else {
                bundle.putParcelable("ONE", null);
            }
        } catch (TVException e) {
            e.printStackTrace();
        }

        try {
            String jsonThreeyear = actions.wxOrderPayQRcode("3");
            ULog.d("----jsonThreeyear="+jsonThreeyear);
            if (!TextUtils.isEmpty(jsonThreeyear)) {
                WXPayEntity_2015 mWXThreeYearPayEntity = new Gson().fromJson(jsonThreeyear,
                        WXPayEntity_2015.class);
                bundle.putParcelable("THREE",mWXThreeYearPayEntity);
            } else {
                bundle.putParcelable("THREE", null);
            }

        } catch (TVException e) {
            e.printStackTrace();
        }

        return bundle;
    }

    @Override
    protected void onPostExecute(Bundle result) {
        super.onPostExecute(result);

        // A result counts as successful when it has no "error" key. A null entity for either
        // period still goes to the success callback.
        if (result != null && !result.containsKey("error")) {

            WXPayEntity_2015 mWXOneYearPayEntity = result.getParcelable("ONE");
            WXPayEntity_2015 mWXThreeyearPayEntity = result.getParcelable("THREE");

            if (judgeContextToActivity(VipActivity.class)) {
                ((VipActivity) context).afterWXPayQrcodeSuccess(mWXOneYearPayEntity,
                        mWXThreeyearPayEntity);
            } else if (judgeContextToActivity(PointpalmBusinessActivity.class)) {
                ((PointpalmBusinessActivity) context).afterWXPayQrcodeSuccess(mWXOneYearPayEntity,
                        mWXThreeyearPayEntity);
            }


        } else {
            if (judgeContextToActivity(VipActivity.class)) {
                ((VipActivity) context).afterWXPayQrcodeError(result.getString("error"));
            } else if (judgeContextToActivity(PointpalmBusinessActivity.class)) {
                ((PointpalmBusinessActivity) context).afterWXPayQrcodeError(result.getString("error"));
            }
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }


    /**
     * Compares the hash codes of the runtime class and the given class instead of using
     * instanceof, so it looks for the exact class rather than a subclass of it. A null context
     * gives false.
     */
    public boolean judgeContextToActivity(Class<? extends Context> clz) {

        if (context != null) {
            @SuppressWarnings("unchecked")
            Class<? extends Context> ctxClz = (Class<? extends Context>) context.getClass();
            if (ctxClz.hashCode() == clz.hashCode()) {
                return true;
            }
        }
        return false;
    }


}
