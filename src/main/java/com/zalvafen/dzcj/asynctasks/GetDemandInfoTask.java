/*
 * Fetches on-demand playback info for a programme in the background and passes it to MainActivity.
 * doInBackground expects five strings in params: content id, live id, title, start time and end
 * time. It derives a type status from the two times, requests JSON through HttpActions, and keeps
 * the parsed PlayItem only if it has at least one video. onPostExecute marks the item with play
 * type 2 and hands it to setLivePlayBackData, or else shows the error text as a toast.
 */
package com.zalvafen.dzcj.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zalvafen.dzcj.R;
import com.zalvafen.dzcj.beans.PlayItem;
import com.zalvafen.dzcj.beans.PlayItemEntity;
import com.zalvafen.dzcj.net.HttpActions;
import com.zalvafen.dzcj.ui.MainActivity;
import com.zalvafen.dzcj.utils.ULog;
import com.zalvafen.dzcj.utils.UtilOfTime;

/**
 * 回看详情_仅限于获取点播信息
 */
public class GetDemandInfoTask extends AsyncTask<Object, Void, Bundle> {

    private Context context;

    /**
     * @param context
     */
    public GetDemandInfoTask(Context context) {
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Bundle doInBackground(Object... params) {
        Bundle bundle = new Bundle();
        String contentid = (String) params[0];
        String liveId = (String) params[1];
        String title = (String) params[2];
        String startTime = (String) params[3];
        String endTime = (String) params[4];
        // The type status comes from the time range alone and is sent along with the request.
        int typeStatus = UtilOfTime.getLiveTypeByTime(startTime, endTime);
        HttpActions actions = new HttpActions(context);
        try {
            String json = actions.getDemandInfo(typeStatus, contentid, liveId, title, startTime, endTime);
            ULog.i("----json=" + json);
            if (!TextUtils.isEmpty(json)) {
                PlayItemEntity playItemEntity = new Gson().fromJson(json, PlayItemEntity.class);
                // There are three failure messages. Code 0 without videos uses the server's
                // message, a non-zero code uses error_play_null, and empty JSON or any exception
                // uses error_play_fail.
                if (playItemEntity.getCode() == 0) {
                    PlayItem playItem = playItemEntity.getInfo();
                    if (playItem != null && playItem.getVideos() != null && playItem.getVideos().length > 0) {
                        bundle.putParcelable("playItem", playItem);
                    } else {
                        bundle.putString("error", playItemEntity.getMsg());
                    }
                } else {
                    bundle.putString("error", context.getString(R.string.error_play_null));
                }
            } else {
                bundle.putString("error", context.getString(R.string.error_play_fail));
            }
        } catch (Exception e) {
            bundle.putString("error", context.getString(R.string.error_play_fail));
        }
        return bundle;
    }

    @Override
    protected void onPostExecute(Bundle result) {
        super.onPostExecute(result);
        if (result != null && !result.containsKey("error")) {

            PlayItem playItem = result.getParcelable("playItem");
            // The play type is set before the activity check, so the item is tagged even when no
            // callback follows.
            playItem.setpType(2);
            if (judgeContextToActivity(MainActivity.class)) {
                ((MainActivity) context).setLivePlayBackData(playItem);
            }

        } else {
            if (judgeContextToActivity(MainActivity.class)) {
                ((MainActivity) context).showMyToast(result.getString("error"));
            }
        }

    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    public boolean judgeContextToActivity(Class<? extends Context> pClass) {
        boolean isMain = false;
        if (context != null) {
            Class<? extends Context> clazz = context.getClass();
            // Compares identity hashes of the classes, so only a context whose class is exactly
            // MainActivity receives the callbacks.
            isMain = (clazz.hashCode() == pClass.hashCode());
        }
        return isMain;
    }

}
