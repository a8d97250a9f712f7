/*
 * Downloads the list of on-demand videos and returns it to GetVideoCallBack as an ArrayList of
 * VideoInfoEntity. The parsed list travels through the Bundle as a Serializable under "video_list"
 * and is cast back in onPostExecute. A nonzero code forwards the server message. An empty reply,
 * missing data or any exception uses the play-program failure resource.
 */
package com.zalvafen.dzcj.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.zalvafen.dzcj.R;
import com.zalvafen.dzcj.beans.VodVideoEntity;
import com.zalvafen.dzcj.net.HttpActions;

import java.util.ArrayList;

/**
 * 获取点播视频列表
 */

public class GetVideoListTask extends AsyncTask<Object, Void, Bundle> {
    private Context context;
    private GetVideoCallBack mVideoListCallBack;

    public GetVideoListTask(Context context, GetVideoCallBack videoListCallBack) {
        this.context = context;
        this.mVideoListCallBack = videoListCallBack;
    }

    @Override
    protected Bundle doInBackground(Object[] objects) {
        Bundle bundle = new Bundle();
        HttpActions actions = new HttpActions(context);
        try {
            String res = actions.getVodList();
            // The raw reply is logged under the class name before any check.
            Log.i("GetVideoListTask", res);
            if(!TextUtils.isEmpty(res)){
                VodVideoEntity entity = new Gson().fromJson(res, VodVideoEntity.class);
                // The code field is text. "0" continues, another number such as "2" forwards the
                // server msg, and non-numeric text throws and is caught below.
                if (Integer.parseInt(entity.getCode()) == 0) {
                    // A list that is present but empty still counts as success and reaches the
                    // callback as an empty list.
                    if(entity != null && entity.getData() != null){
                        // This reads the first element only when the data list is not empty.
                        if (!entity.getData().isEmpty()) {
                            Log.i("GetVideoListTask", entity.getData().get(0).getPackageName());
                        }
                        // The cast in onPostExecute relies on this value being an ArrayList of
                        // VideoInfoEntity.
                        bundle.putSerializable("video_list", entity.getData());
                    }else{
                        bundle.putString("error", context.getString(R.string.error_playprogram_fail));
                    }
                }else{
                    bundle.putString("error", entity.getMsg());
                }
            }else{
                bundle.putString("error",context.getString(R.string.error_playprogram_fail));
            }
        } catch (Exception e) {
            bundle.putString("error",context.getString(R.string.error_playprogram_fail));
        }
        return bundle;
    }

    @Override
    protected void onPostExecute(Bundle result) {
        super.onPostExecute(result);
        if (result != null && !result.containsKey("error")) {
            if(mVideoListCallBack !=null){
                // This unchecked cast assumes the Bundle holds the same list that doInBackground
                // stored.
                mVideoListCallBack.afterGetProgramTaskSuccess((ArrayList<VodVideoEntity.VideoInfoEntity>) (result.getSerializable("video_list")));
            }
        }else{
            if(mVideoListCallBack !=null){
                mVideoListCallBack.afterGetProgramTaskError(result.getString("error"));
            }
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    public interface GetVideoCallBack{
        void afterGetProgramTaskSuccess(ArrayList<VodVideoEntity.VideoInfoEntity> vodList);
        void afterGetProgramTaskError(String error);
    }
}
