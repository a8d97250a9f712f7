/*
 * Requests the home code parameters from the server off the UI thread and passes the raw JSON
 * string, unparsed, to a callback, or a fixed error message when the response is empty or the
 * request fails. The Bundle from doInBackground carries either "home_code" or "error", and
 * onPostExecute picks the callback method by whether "error" is present.
 */
package com.zalvafen.dzcj.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.zalvafen.dzcj.exception.TVException;
import com.zalvafen.dzcj.net.HttpActions;
import com.zalvafen.dzcj.utils.ULog;

public class GetCodeTask extends AsyncTask<Object, Void, Bundle> {
    private Context context;
    private GetWxURlCallBack getWxURlCallBack;

    public GetCodeTask(Context context, GetWxURlCallBack getWxURl) {
        this.context = context;
        getWxURlCallBack = getWxURl;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Bundle doInBackground(Object... arg) {
        Bundle bundle =  new Bundle();
        HttpActions actions = new HttpActions(context);
        try {
            String json = actions.getHomeCodePrams();
            ULog.d("----json="+json);
            // An empty or null response counts as failure, so the success callback only ever
            // receives a non-empty string.
            if(!TextUtils.isEmpty(json)){
                bundle.putString("home_code",json);
            }  else {
                bundle.putString("error", "获取微信URL失败");
            }
        } catch (TVException e) {
            ULog.e(e.getMessage());
            bundle.putString("error", "获取微信URL失败");
        } catch (RuntimeException r){
            bundle.putString("error", "获取微信URL失败");
        }

        return bundle;
    }

    @Override
    protected void onPostExecute(Bundle bundle) {
        super.onPostExecute(bundle);
        if (bundle == null || bundle.containsKey("error")) {
            if (getWxURlCallBack != null) {
                getWxURlCallBack.afterGetWxURlTaskError(bundle.getString("error"));
            }
        } else {
            if (getWxURlCallBack != null && bundle != null) {
                getWxURlCallBack.afterGetWxURlTaskSuccess(bundle.getString("home_code"));
            }
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();

    }

    public interface GetWxURlCallBack {
        void afterGetWxURlTaskSuccess(String data);
        void afterGetWxURlTaskError(String info);
    }
}
