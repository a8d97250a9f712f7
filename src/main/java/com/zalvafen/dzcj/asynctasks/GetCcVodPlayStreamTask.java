/*
 * Fetches the playback stream description for one CC content ID on a background thread, parses it
 * with Gson, and hands either the parsed entity or an error message to a caller-supplied callback
 * on the UI thread. doInBackground and onPostExecute share nothing but the returned Bundle, keyed
 * by "error" or "ccVodPlayStreamEntity", and the presence of "error" alone decides which callback
 * method runs.
 */
package com.zalvafen.dzcj.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zalvafen.dzcj.beans.CcVodPlayStreamEntity;
import com.zalvafen.dzcj.net.HttpActions;

public class GetCcVodPlayStreamTask extends AsyncTask<Object, Void, Bundle> {
    private Context context;
    private GetCcVodPlayStreamCallBack getCcVodPlayStreamCallBack;
    public GetCcVodPlayStreamTask(Context context, GetCcVodPlayStreamCallBack getCcVodPlayStreamCallBack) {
        this.context = context;
        this.getCcVodPlayStreamCallBack = getCcVodPlayStreamCallBack;
    }
    @Override
    protected Bundle doInBackground(Object[] objects) {
        Bundle bundle =  new Bundle();
        // The first execute argument must be the content ID as a String; a missing argument or a
        // different type throws here, before the try block, so the error path is not reached.
        String ccContentId = (String)objects[0];
        HttpActions httpAction = new HttpActions(context);
        try {
            String res = httpAction.getCCVodStream(ccContentId);
            if(TextUtils.isEmpty(res)||res == null){
                bundle.putString("error", "视频播放地址获取失败");
            } else {
                CcVodPlayStreamEntity ccVodPlayStreamEntity = (new Gson()).fromJson(res,CcVodPlayStreamEntity.class);
                // Only the first entry of the copy list is checked for a play URL; an empty list
                // makes get(0) throw, and the catch below turns that into the same message as a
                // missing field.
                if(ccVodPlayStreamEntity.getVideo()==null||ccVodPlayStreamEntity.getVideo().getCopy()==null||ccVodPlayStreamEntity.getVideo().getCopy().get(0).getPlayurl()==null){
                    bundle.putString("error", "视频播放地址获取失败");
                }else {
                    // Stored as a Serializable so the whole parsed entity moves from the worker
                    // thread to onPostExecute in one Bundle entry.
                    bundle.putSerializable("ccVodPlayStreamEntity", ccVodPlayStreamEntity);
                }
            }
        } catch (Exception e) {
            bundle.putString("error", "视频播放地址获取失败");
        }

        return bundle;
    }
    @Override
    protected void onPostExecute(Bundle bundle) {
        super.onPostExecute(bundle);
        if(bundle==null||bundle.containsKey("error")){
            if(getCcVodPlayStreamCallBack!=null){
                getCcVodPlayStreamCallBack.afterGetCcVodPlayStreamTaskError(bundle.getString("error"));
            }
        } else {
            if(getCcVodPlayStreamCallBack!=null){
                getCcVodPlayStreamCallBack.afterGetCcVodPlayStreamTaskSuccess((CcVodPlayStreamEntity)bundle.getSerializable("ccVodPlayStreamEntity"));
            }
        }
    }
    @Override
    protected void onCancelled() {
        super.onCancelled();
    }
    public interface GetCcVodPlayStreamCallBack{
        void afterGetCcVodPlayStreamTaskSuccess(CcVodPlayStreamEntity ccVodPlayStreamEntity);
        void afterGetCcVodPlayStreamTaskError(String info);
    }
}
