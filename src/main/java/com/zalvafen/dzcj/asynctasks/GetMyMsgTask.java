/*
 * Loads the user's messages in the background and reports them directly to the launching activity
 * instead of through a callback interface. doInBackground passes its two String arguments to
 * HttpActions.getMyMsg and parses the reply into MsgEntity. It keeps the data object in msgContact
 * and puts its content list under "myMsg". onPostExecute reads both: an InteractNewsActivity
 * receives the whole msgContact, and any other context is cast to MyMsgActivity and receives the
 * list, so the Context passed in must be one of these two activities.
 */
package com.zalvafen.dzcj.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zalvafen.dzcj.R;
import com.zalvafen.dzcj.beans.Msg;
import com.zalvafen.dzcj.beans.MsgEntity;
import com.zalvafen.dzcj.beans.MyMsgContact;
import com.zalvafen.dzcj.net.HttpActions;
import com.zalvafen.dzcj.ui.InteractNewsActivity;
import com.zalvafen.dzcj.ui.MyMsgActivity;
import com.zalvafen.dzcj.utils.ULog;
import com.zalvafen.dzcj.utils.Utils;

import java.util.ArrayList;

/**
 * 获取我的消息的异步类
 */
public class GetMyMsgTask extends
        AsyncTask<String, Void, Bundle> {

    /**
     * Written on the worker thread in doInBackground and read in onPostExecute, which AsyncTask
     * runs after it. It stays null when the request fails, which sends onPostExecute down the
     * error path.
     */
    private MyMsgContact msgContact;
    private Context context;


    public GetMyMsgTask(Context context) {
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }

    @Override
    protected Bundle doInBackground(String... arg) {
        Bundle bundle = new Bundle();
        HttpActions actions = new HttpActions(context);
        try {
            String json = actions.getMyMsg(arg[0], arg[1]);
            ULog.d("----json" + json);
            if (!TextUtils.isEmpty(json)) {
                Gson gs = new Gson();
                MsgEntity myStock = gs.fromJson(json, MsgEntity.class);
                // Any exception here, such as a parse failure or a null data object, is caught
                // below and reported as error_my_interact_fail.
                if (myStock.getSuccess()) {
                    ArrayList<Msg> myStockList = myStock.getData().getContent();
                    msgContact = myStock.getData();
                    bundle.putParcelableArrayList("myMsg", myStockList);
                } else {
                    bundle.putString("error", myStock.getMsg());
                }
            } else {
                bundle.putString("error", context.getString(R.string.error_my_interact_fail));
            }
        } catch (Exception e) {
            bundle.putString("error", context.getString(R.string.error_my_interact_fail));
        }
        return bundle;
    }

    @Override
    protected void onPostExecute(Bundle result) {
        super.onPostExecute(result);
        ArrayList<Msg> MyMsgContact = null;
        // 判断结果是否为空
        MyMsgContact = result.getParcelableArrayList("myMsg");
        if (result != null && !result.containsKey("error") && msgContact != null) {
            // 回调
            if (Utils.judgeContextToActivity(context, InteractNewsActivity.class)) {
                ((InteractNewsActivity) context).afterMyMsgTaskSuccess(msgContact);
            } else {
                ((MyMsgActivity) context).afterGetMyMsgTaskSuccess(MyMsgContact);
            }
        } else {
            // With a context that is neither activity, the error is dropped and no method is
            // called.
            if (Utils.judgeContextToActivity(context, InteractNewsActivity.class)) {
                ((InteractNewsActivity) context).afterMyMsgTaskError(result.getString("error"));
            } else if (Utils.judgeContextToActivity(context, MyMsgActivity.class)) {
                ((MyMsgActivity) context).afterGetMyMsgTaskError(result.getString("error"));
            }
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }


}
