/*
 * Asks the server whether authentication may be skipped and reports the boolean "success" field to
 * a TaskCallBack. doInBackground parses the reply into a Bundle holding either "success_data" or
 * "error". onPostExecute then dispatches on whether the "error" key is present.
 */
package com.zalvafen.dzcj.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.zalvafen.dzcj.net.HttpActions;
import com.zalvafen.dzcj.utils.ULog;

import org.json.JSONObject;

public class IgnoreAuthTask extends AsyncTask<Object, Void, Bundle> {

    private Context context;
    private TaskCallBack mCallBack;

    public IgnoreAuthTask(Context context, TaskCallBack callBack) {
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
        String json;
        HttpActions actions = new HttpActions(context);
        try {
            json = actions.ignoreAuth();
            ULog.i("----json json=" + json);
            if (!TextUtils.isEmpty(json)) {
                // Parsing happens here rather than in the callback. Malformed JSON or a missing
                // "success" field throws a JSONException, which the broad catch below turns into
                // the same error as an empty reply.
                JSONObject jsonObject = new JSONObject(json);
                bundle.putBoolean("success_data", jsonObject.getBoolean("success"));
            } else {
                bundle.putString("error", "检测免认证失败");
            }
        } catch (Exception e) {
            ULog.e(e.getMessage());
            bundle.putString("error", "检测免认证失败");
        }
        return bundle;
    }

    @Override
    protected void onPostExecute(Bundle result) {
        super.onPostExecute(result);
        if (null == result || result.containsKey("error")) {
            if (null != mCallBack) {
                mCallBack.afterTaskError();
            }
        } else {
            if (null != mCallBack) {
                // This branch is reached only when parsing succeeded, so "success_data" is set,
                // and a false here is the parsed server value, not a failure.
                mCallBack.afterTaskSuccess(result.getBoolean("success_data"));
            }
        }

    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    public interface TaskCallBack {
        /**
         * Carries no message, so the caller only learns that the check failed.
         */
        void afterTaskError();

        void afterTaskSuccess(boolean isSuccess);
    }
}
