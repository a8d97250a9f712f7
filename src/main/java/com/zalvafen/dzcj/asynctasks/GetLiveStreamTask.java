/*
 * Fetches the live stream URL information and reports it through a callback directly from
 * doInBackground, so both callback methods run on the worker thread, not the UI thread. The task
 * is a raw AsyncTask whose result is always null and it overrides no onPostExecute, so the
 * callback is its only output. A callback must be supplied, since it is called without a null
 * check.
 */
package com.zalvafen.dzcj.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zalvafen.dzcj.R;
import com.zalvafen.dzcj.beans.LiveStreamEntity;
import com.zalvafen.dzcj.net.HttpActions;
import com.zalvafen.dzcj.utils.ULog;

public class GetLiveStreamTask extends AsyncTask{
    private Context context;
    private GetLiveStremCallBack mLiveStreamCallBack;

    public GetLiveStreamTask(Context context, GetLiveStremCallBack liveStreamCallBack) {
        this.context = context;
        this.mLiveStreamCallBack = liveStreamCallBack;
    }

    @Override
    protected Bundle doInBackground(Object[] objects) {
        Bundle bundle = new Bundle();
        HttpActions actions = new HttpActions(context);
        try{
            String res = actions.getLiveStringUrl();
            if(!TextUtils.isEmpty(res)){
                ULog.d("json"+res);
                final LiveStreamEntity entity = new Gson().fromJson(res,LiveStreamEntity.class);
                // The code arrives as a string and is parsed to an int; a non-numeric code throws
                // NumberFormatException, which the catch below reports with the play-failure
                // message.
                if (Integer.parseInt(entity.getCode()) == 0) {
                    if(entity!=null &&entity.getData()!=null){
                        mLiveStreamCallBack.afterGetProgramTaskSuccess(entity.getData());
                    } else {
                        mLiveStreamCallBack.afterGetProgramTaskError(context.getString(R.string.error_play_fail));
                    }
                } else {
                    // A non-zero code forwards the server's msg as the error text.
                    mLiveStreamCallBack.afterGetProgramTaskError(entity.getMsg());
                }
            } else {
                mLiveStreamCallBack.afterGetProgramTaskError(context.getString(R.string.error_play_fail));
            }
        } catch (Exception e) {
            ULog.e(e.getMessage());
            mLiveStreamCallBack.afterGetProgramTaskError(context.getString(R.string.error_play_fail));
        }
        return null;
    }

    public interface GetLiveStremCallBack{
        void afterGetProgramTaskSuccess(LiveStreamEntity.LiveStreamInfoEntity liveStreamInfo);
        void afterGetProgramTaskError(String info);
    }
}
