/*
 * Fetches the child videos of an on-demand program by its id and passes the raw response text to
 * GetVideoChildListCallBack without parsing it. An empty reply or any exception becomes one fixed
 * Chinese failure message under "error".
 */
package com.zalvafen.dzcj.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.zalvafen.dzcj.net.HttpActions;

/**
 * 获取点播节目子视频列表
 */
public class GetVodChildListTask extends AsyncTask<Object, Void, Bundle> {
    private Context context;
    private GetVideoChildListCallBack mVideoChildListCallBack;

    public GetVodChildListTask(Context context, GetVideoChildListCallBack videoChildListCallBack){
        this.context = context;
        this.mVideoChildListCallBack = videoChildListCallBack;
    }

    @Override
    protected Bundle doInBackground(Object[] objects) {
        Bundle bundle = new Bundle();
        // The program id is the first argument and must be a String.
        String m_prgid = (String) objects[0];
        HttpActions actions = new HttpActions(context);
        try {
            String res = actions.getVodChildList(m_prgid);
            if(!TextUtils.isEmpty(res) && res != null){
                // The body is forwarded as received, so the caller does all parsing and code
                // checks. A reply that reports a server-side error still counts as success here.
                bundle.putString("result", res);
            }else{
                bundle.putString("error", "获取点播节目子视频失败");
            }
        } catch (Exception e) {
            bundle.putString("error","获取点播节目子视频失败");
        }
        return bundle;
    }

    @Override
    protected void onPostExecute(Bundle result) {
        super.onPostExecute(result);
        // Only the presence of "error" decides which callback runs.
        if (result != null && !result.containsKey("error")) {
            if(mVideoChildListCallBack !=null){
                mVideoChildListCallBack.afterGetProgramTaskSuccess(result.getString("result"));
            }
        }else{
            if(mVideoChildListCallBack !=null){
                mVideoChildListCallBack.afterGetProgramTaskError(result.getString("error"));
            }
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    public interface GetVideoChildListCallBack{
        void afterGetProgramTaskSuccess(String result);
        void afterGetProgramTaskError(String error);
    }
}
