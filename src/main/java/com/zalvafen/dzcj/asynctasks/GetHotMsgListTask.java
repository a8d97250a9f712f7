/*
 * Loads one page of hot-message list data in the background and reports it to HotMesActivity.
 * doInBackground expects a type string and two ints in params, the current page and the page size.
 * It fetches JSON through HttpActions and parses it into a BaseDataEntity wrapping a HotMessage. A
 * zero code with non-null data is passed on as the list. Every other outcome puts an error string
 * in the bundle, which onPostExecute forwards to the activity's error callback.
 */
package com.zalvafen.dzcj.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalvafen.dzcj.beans.BaseDataEntity;
import com.zalvafen.dzcj.beans.HotMessage;
import com.zalvafen.dzcj.net.HttpActions;
import com.zalvafen.dzcj.ui.HotMesActivity;
import com.zalvafen.dzcj.utils.ULog;

/**
 *  获取热点资讯列表
 */
public class GetHotMsgListTask extends AsyncTask<Object, Void, Bundle> {

    private Context context;

    public GetHotMsgListTask(Context context) {
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Bundle doInBackground(Object... params) {
        Bundle bundle = new Bundle();
        String currentType = (String) params[0];
        // The casts to int unbox, so these two params must be Integer values.
        int mCurrentPage = (int) params[1];
        int pageNum = (int) params[2];
        HttpActions actions = new HttpActions(context);
        try {
            String jsonToday = actions.getHotMsgList(currentType, mCurrentPage, pageNum);
            ULog.i("----today json=" + jsonToday);
            if (!TextUtils.isEmpty(jsonToday)) {

                    // The TypeToken keeps the generic HotMessage type, so Gson builds the nested
                    // data rather than a raw map.
                    BaseDataEntity<HotMessage> mBaseDataEntity = new Gson().fromJson(jsonToday, new TypeToken<BaseDataEntity<HotMessage>>() {
                    }.getType());
                    if (mBaseDataEntity != null) {
                        if (mBaseDataEntity.getCode() == 0) {
                            if (mBaseDataEntity.getData() != null) {
                                bundle.putParcelable("hot_message_listdata", mBaseDataEntity.getData());
                            } else {
                                // A null server message still creates the "error" key, so
                                // onPostExecute still takes the error path.
                                bundle.putString("error", mBaseDataEntity.getMsg());
                            }
                        }else{
                            bundle.putString("error", mBaseDataEntity.getMsg());
                        }
                    } else {
                        // With no parsed entity, empty JSON or an exception, the literal "error"
                        // is sent in place of a server message.
                        bundle.putString("error", "error");
                    }
            } else {
                bundle.putString("error", "error");
            }
        } catch (Exception e) {
            ULog.e(e.getMessage());
            bundle.putString("error", "error");
        }
        return bundle;
    }

    @Override
    protected void onPostExecute(Bundle result) {
        super.onPostExecute(result);
        if (result != null && !result.containsKey("error")) {
            final HotMessage mHotMessage   = result.getParcelable("hot_message_listdata");

            if (judgeContextToActivity(HotMesActivity.class)) {
                ((HotMesActivity) context).afterLiveScheduleTaskSuccess(mHotMessage);
            }
        } else {
            if (judgeContextToActivity(HotMesActivity.class)) {
                ((HotMesActivity) context).afterLiveScheduleTaskError(result.getString("error"));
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
            // HotMesActivity receives the callbacks.
            isMain = (clazz.hashCode() == pClass.hashCode());
        }
        return isMain;
    }
}
