/*
 * Sends a collect request for the ID given as the first execute argument on a background thread
 * and reports the outcome to a callback. Success is inferred only from a non-empty response body;
 * the body itself is logged and not passed on.
 */
package com.zalvafen.dzcj.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.zalvafen.dzcj.exception.TVException;
import com.zalvafen.dzcj.net.HttpActions;
import com.zalvafen.dzcj.utils.ULog;

public class GetCollectTask extends AsyncTask<Object, Void, Bundle> {
    private Context context;
    private GetMyCollectCallBack getMyCollect;

    public GetCollectTask(Context context, GetMyCollectCallBack getMyCollect) {
        this.context = context;
        this.getMyCollect = getMyCollect;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Bundle doInBackground(Object... arg) {
        Bundle bundle =  new Bundle();
        String pgId = (String)arg[0];
        HttpActions actions = new HttpActions(context);
        try{
            String json = actions.getCollect(pgId);
            ULog.d("json---"+json);
            // A non-empty response adds nothing to the bundle, and an empty bundle is what
            // onPostExecute treats as success.
            if(TextUtils.isEmpty(json)){
                bundle.putString("error", "收藏失败");
            }
        } catch(TVException e){
            ULog.e(e.getMessage());
            bundle.putString("error", "收藏失败");
        }

        return bundle;
    }

    @Override
    protected void onPostExecute(Bundle result) {
        super.onPostExecute(result);
        if(result == null || result.containsKey("error")) {
            if(getMyCollect != null) {
                getMyCollect.afterGetMyCollectTaskError(result.getString("error"));
            }
        } else {
            if(getMyCollect != null) {
                // On this path the bundle holds no "error" entry, so the value passed here is
                // null.
                getMyCollect.afterGetMyCollectTaskSuccess(result.getString("error"));
            }
        }
    }

    public interface GetMyCollectCallBack {
        void afterGetMyCollectTaskSuccess(String result);
        void afterGetMyCollectTaskError(String info);
    }
}
