/*
 * Resolves the play address of an on-demand video from a content id in the background. The whole
 * parsed SyVodPlayStreamEntity goes to GetSyVodPlayStreamCallBack. Every failure is reported with
 * the same fixed Chinese message, whether the reply was empty, the result was unexpected or an
 * exception was thrown, so callers cannot tell these cases apart.
 */
package com.zalvafen.dzcj.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zalvafen.dzcj.beans.SyVodPlayStreamEntity;
import com.zalvafen.dzcj.net.HttpActions;

/**
 * 获取点播视频播放地址
 */
public class GetSyVodPlayStreamTask extends AsyncTask<Object, Void, Bundle> {
    private Context context;
    private GetSyVodPlayStreamCallBack getSyVodPlayStreamCallBack;

    public GetSyVodPlayStreamTask(Context context, GetSyVodPlayStreamCallBack getSyVodPlayStreamCallBack){
        this.context = context;
        this.getSyVodPlayStreamCallBack = getSyVodPlayStreamCallBack;
    }

    @Override
    protected Bundle doInBackground(Object[] objects) {
        Bundle bundle = new Bundle();
        // The first argument is taken as the content id and must be a String.
        String syContentId = (String)objects[0];
        HttpActions httpAction = new HttpActions(context);
        try {
            String res = httpAction.getSyVodStream(syContentId);
            if(!TextUtils.isEmpty(res) && res != null){
                SyVodPlayStreamEntity syVodPlayStreamEntity = new Gson().fromJson(res, SyVodPlayStreamEntity.class);
                // Success needs the result field to be exactly "success" and a non-empty play URL.
                // A "success" reply with an empty URL still counts as a failure.
                if (syVodPlayStreamEntity.getResult().equals("success") && !TextUtils.isEmpty(syVodPlayStreamEntity.getPlayUrl())) {
                    // The entire entity is stored, not just the URL, so the caller receives every
                    // field of the reply.
                    bundle.putSerializable("syVodPlayStreamEntity", syVodPlayStreamEntity);
                }else {
                    bundle.putString("error", "视频播放地址获取失败");
                }
            }else {
                bundle.putString("error", "视频播放地址获取失败");
            }
        }catch (Exception e){
            // Gson parse errors land here, and so does a reply with no result field, because
            // calling equals on it throws.
            bundle.putString("error", "视频播放地址获取失败");
        }
        return bundle;
    }

    @Override
    protected void onPostExecute(Bundle result) {
        super.onPostExecute(result);
        // Only the presence of the "error" key decides which callback runs.
        if (result != null && !result.containsKey("error")) {
            if (getSyVodPlayStreamCallBack != null) {
                getSyVodPlayStreamCallBack.afterGetSyVodPlayStreamTaskSuccess((SyVodPlayStreamEntity) result.getSerializable("syVodPlayStreamEntity"));
            }
        } else {
            if (getSyVodPlayStreamCallBack != null) {
                getSyVodPlayStreamCallBack.afterGetSyVodPlayStreamTaskError(result.getString("error"));
            }
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    public interface GetSyVodPlayStreamCallBack {
        void afterGetSyVodPlayStreamTaskSuccess(SyVodPlayStreamEntity syVodPlayStreamEntity);
        void afterGetSyVodPlayStreamTaskError(String error);
    }
}
