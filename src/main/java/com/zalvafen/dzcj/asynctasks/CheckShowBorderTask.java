/*
 * Fetches a reply from HttpActions.checkShowBorder in the background and passes it to a
 * ShowBorderCallBack on the UI thread. The reply is not parsed here: the raw text goes to
 * afterShowBorderTaskSuccess, so the callback alone decides its format. Every failure yields the
 * same fixed error message under "error", and onPostExecute picks the callback by whether that key
 * is present.
 */
package com.zalvafen.dzcj.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.zalvafen.dzcj.exception.TVException;
import com.zalvafen.dzcj.net.HttpActions;
import com.zalvafen.dzcj.utils.ULog;

public class CheckShowBorderTask extends AsyncTask<Object, Void, Bundle> {

    public interface ShowBorderCallBack {
        void afterShowBorderTaskSuccess(String ShowBorder);
        void afterShowBorderTaskError(String errorMsg);
    }

    private Context context;
    private ShowBorderCallBack showBorderCallBack;

    public CheckShowBorderTask(Context context, ShowBorderCallBack showBorderCallBack) {
        this.context = context;
        this.showBorderCallBack = showBorderCallBack;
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
            String json = actions.checkShowBorder();
            ULog.d("----json=" + json);
            if (!TextUtils.isEmpty(json)) {
                // Any non-empty reply counts as success, whatever it contains.
                bundle.putString("check_show_border", json);
            } else {
                bundle.putString("error", "检测是否遮盖首页两边广告失败");
            }
        } catch (TVException e) {
            ULog.e(e.getMessage());
            bundle.putString("error", "检测是否遮盖首页两边广告失败");
        } catch (RuntimeException e) {
            bundle.putString("error", "检测是否遮盖首页两边广告失败");
        }
        return bundle;
    }

    @Override
    protected void onPostExecute(Bundle result) {
        super.onPostExecute(result);
        if (result != null && !result.containsKey("error")) {
            if (showBorderCallBack != null && result != null) {
                showBorderCallBack.afterShowBorderTaskSuccess(result.getString("check_show_border"));
            }
        } else {
            if (showBorderCallBack != null) {
                showBorderCallBack.afterShowBorderTaskError(result.getString("error"));
            }
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

}
