/*
 * Pulls one page of live interaction items, with page size and page number as the first two
 * execute arguments, and parses it with Gson. doInBackground fills a Bundle with either
 * "liveInteracts" plus "totalElements" or an "error" message; onPostExecute reads both and calls
 * error or success methods directly on the context. Two of the three activity checks use this
 * class's own class comparison, the third uses Utils.judgeContextToActivity.
 */
package com.zalvafen.dzcj.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.zalvafen.dzcj.R;
import com.zalvafen.dzcj.beans.LiveInteractEntity;
import com.zalvafen.dzcj.exception.TVException;
import com.zalvafen.dzcj.net.HttpActions;
import com.zalvafen.dzcj.ui.HomeActivity;
import com.zalvafen.dzcj.ui.InteractNewsActivity;
import com.zalvafen.dzcj.ui.MainActivity;
import com.zalvafen.dzcj.utils.ULog;
import com.zalvafen.dzcj.utils.Utils;

import java.util.ArrayList;

/**
 * Loads one page of live interaction items. The result goes to HomeActivity, MainActivity or
 * InteractNewsActivity depending on the exact class of the context; any other context gets no
 * callback.
 */
public class GetInteractTask extends AsyncTask<Object, Void, Bundle> {

    private Context context;

    public GetInteractTask(Context context) {
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Bundle doInBackground(Object... arg) {
        Bundle bundle =  new Bundle();
        // Both arguments must be boxed Integers; they are unboxed here, before the try block, so a
        // wrong type throws without reaching the error path.
        int pszie = (int)arg[0];
        int pno = (int)arg[1];
        HttpActions actions = new HttpActions(context);
        try {
            String json = actions.getLiveInteract(pszie,pno);
            ULog.d("----json="+json);
            if(!TextUtils.isEmpty(json)){
                final LiveInteractEntity liveInteractEntity =  new Gson().fromJson(json,LiveInteractEntity.class);
                // A false success flag passes the server's own message through as the error text
                // instead of the string resource.
                if(liveInteractEntity.getSuccess()){
                    LiveInteractEntity.LiveInteractData liveInteractData = liveInteractEntity.getData();
                    ArrayList<LiveInteractEntity.LiveInteractBean> liveInteracts = liveInteractData.getContent();
                    bundle.putParcelableArrayList("liveInteracts", liveInteracts);
                    bundle.putInt("totalElements", liveInteractData.getTotalElements());
                } else {
                    bundle.putString("error", liveInteractEntity.getMsg());
                }
            } else {
                bundle.putString("error", context.getString(R.string.error_interact_fail));
            }
        } catch (TVException | JsonParseException | NullPointerException e) {
            bundle.putString("error", context.getString(R.string.error_interact_fail));
        }
        return bundle;
    }

    @Override
    protected void onPostExecute(Bundle bundle) {
        super.onPostExecute(bundle);
        ArrayList<LiveInteractEntity.LiveInteractBean> data = bundle.getParcelableArrayList("liveInteracts");
        int totalElements = bundle.getInt("totalElements");
        // A null list also counts as failure: for example, a successful response whose content is
        // null stores a null list and no "error" key, so the error methods run with a null
        // message.
        if(bundle==null||bundle.containsKey("error")||data==null){
            if (judgeContextToActivity(HomeActivity.class)){
                ((HomeActivity) context).afterNewLiveInteractTaskError(bundle.getString("error"));
            }
            if (judgeContextToActivity(MainActivity.class)){
                ((MainActivity) context).afterNewLiveInteractTaskError(bundle.getString("error"));
            }
            if (Utils.judgeContextToActivity(context,InteractNewsActivity.class)){
                ((InteractNewsActivity) context).afterInteractTaskError(bundle.getString("error"));
            }
        }else {
            // HomeActivity and MainActivity receive the whole Bundle and read its keys themselves,
            // whereas InteractNewsActivity gets the list and count already extracted.
            if (judgeContextToActivity(HomeActivity.class)){
                ((HomeActivity) context).afterNewLiveInteractTaskSuccess(bundle);
            }
            if (judgeContextToActivity(MainActivity.class)){
                ((MainActivity) context).afterNewLiveInteractTaskSuccess(bundle);
            }
            if (Utils.judgeContextToActivity(context,InteractNewsActivity.class)){
                ((InteractNewsActivity) context).afterInteractTaskSuccess(data,totalElements);
            }
        }

    }

    /**
     * Returns true only when the context's runtime class has the same hash code as the given
     * class, so a subclass of that activity does not match; a null context returns false.
     */
    public boolean judgeContextToActivity(Class<? extends Context > activity){
        if(context==null){
            return false;
        } else {
            Class thisclass = context.getClass();
            if(thisclass.hashCode() == activity.hashCode()){
                return true;
            } else {
                return false;
            }
        }
    }

}
