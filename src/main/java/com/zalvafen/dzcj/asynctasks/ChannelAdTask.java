/*
 * Fetches the splash-ad check JSON on a background thread and hands it, or a fixed error message,
 * to a ShowAdCallBack on the UI thread. doInBackground packs the outcome into a Bundle under
 * either "check_show_ad" or "error", and onPostExecute picks the callback by looking for the
 * "error" key, so the two methods must agree on these key names.
 */
package com.zalvafen.dzcj.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.zalvafen.dzcj.exception.TVException;
import com.zalvafen.dzcj.net.HttpActions;
import com.zalvafen.dzcj.utils.ULog;

public class ChannelAdTask extends AsyncTask<Object, Void, Bundle> {

    private Context context;
    private ShowAdCallBack showAdCallBack ;

    public ChannelAdTask(Context context, ShowAdCallBack showAdCallBack) {
        this.context = context;
        this.showAdCallBack = showAdCallBack ;
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Bundle doInBackground(Object... arg) {
        Bundle bundle = new Bundle();
        String json;
        HttpActions actions = new HttpActions(context);
        try {

            // An empty or null reply is treated the same as a thrown TVException or
            // RuntimeException: each path stores the same "error" text, so the callback cannot
            // tell the causes apart.
            json = actions.checkShowSplashAd();
            ULog.d("----json=" + json);
            if (!TextUtils.isEmpty(json)) {
                bundle.putString("check_show_ad", json);
            } else {
                bundle.putString("error", "检测欢迎页广告失败");
            }
        } catch (TVException e) {
            ULog.e(e.getMessage());
            bundle.putString("error", "检测欢迎页广告失败");
        } catch (RuntimeException e) {
            bundle.putString("error", "检测欢迎页广告失败");
        }
        return bundle;
    }

    @Override
    protected void onPostExecute(Bundle result) {
        super.onPostExecute(result);
        // The presence of the "error" key, not its value, selects the error branch, and a success
        // bundle never contains that key.
        if (null == result || result.containsKey("error")) {
            if (null != showAdCallBack) {
                showAdCallBack.afterShowAdTaskError(result.getString("error"));
            }
        } else {
            if (null != showAdCallBack && null != result) {
                showAdCallBack.afterShowAdTaskSuccess(result.getString("check_show_ad"));
            }
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    public interface ShowAdCallBack{
        void afterShowAdTaskError(String msg);
        void afterShowAdTaskSuccess(String mag);
    }
}
