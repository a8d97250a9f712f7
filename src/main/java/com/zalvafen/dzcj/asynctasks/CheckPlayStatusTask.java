/*
 * Queries the play status over HTTP off the UI thread and reports the raw JSON or an error string
 * to a CheckPlayStatusCallBack. The result Bundle carries exactly one of two keys, "play_status"
 * or "error". onPostExecute routes on which key is present, so the key names must stay in sync
 * between the two methods.
 */
package com.zalvafen.dzcj.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.zalvafen.dzcj.exception.TVException;
import com.zalvafen.dzcj.net.HttpActions;
import com.zalvafen.dzcj.utils.ULog;

public class CheckPlayStatusTask extends AsyncTask<Object, Void, Bundle> {

    private Context context;
    private CheckPlayStatusCallBack checkPlayStatusCallBack;

    public CheckPlayStatusTask(Context context, CheckPlayStatusCallBack checkPlayStatusCallBack) {
        this.context = context;
        this.checkPlayStatusCallBack = checkPlayStatusCallBack;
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

            // Only a non-empty reply counts as success, and the JSON text is passed on unparsed,
            // which leaves any validation to the callback.
            json = actions.checkPlayStatus();
            ULog.d("----json=" + json);
            if (!TextUtils.isEmpty(json)) {
                bundle.putString("play_status", json);
            } else {
                bundle.putString("error", "检测是否直播失败");
            }
        } catch (TVException e) {
            ULog.e(e.getMessage());
            bundle.putString("error", "检测是否直播失败");
        } catch (RuntimeException e) {
            bundle.putString("error", "检测是否直播失败");
        }
        return bundle;
    }

    @Override
    protected void onPostExecute(Bundle result) {
        super.onPostExecute(result);
        if (null == result || result.containsKey("error")) {
            if (null != checkPlayStatusCallBack) {
                checkPlayStatusCallBack.afterCheckPlayStatusTaskError(result.getString("error"));
            }
        } else {
            if (null != checkPlayStatusCallBack && null != result) {
                checkPlayStatusCallBack.afterCheckPlayStatusSuccess(result.getString("play_status"));
            }

        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    /**
     * Implemented by the caller, and both methods are invoked on the UI thread from onPostExecute.
     */
    public interface CheckPlayStatusCallBack {
        void afterCheckPlayStatusTaskError(String msg);
        void afterCheckPlayStatusSuccess(String msg);

    }
}
