/*
 * Requests the current user's profile, stores it as the logged-in state through AppSetting, and
 * reports the user's level to GetUserCallBack. The result Bundle goes to the callbacks unchanged.
 * On success it holds the level as text under "vip"; on failure it holds a message under "error".
 */
package com.zalvafen.dzcj.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.zalvafen.dzcj.R;
import com.zalvafen.dzcj.application.AppSetting;
import com.zalvafen.dzcj.beans.WxUserInfoEntity;
import com.zalvafen.dzcj.exception.TVException;
import com.zalvafen.dzcj.net.HttpActions;
import com.zalvafen.dzcj.utils.ULog;

public class GetUserInfoByIdTask extends AsyncTask<Object, Void, Bundle> {
    private Context context;
    private GetUserCallBack getUserInfoCallBack;

    public GetUserInfoByIdTask(Context context, GetUserCallBack UserInfoCallBack) {
        this.context = context;
        this.getUserInfoCallBack = UserInfoCallBack;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Bundle doInBackground(Object... arg) {
        Bundle bundle = new Bundle();
        HttpActions actions = new HttpActions(context);
        try {
            String json = actions.getUserById();
            ULog.d("----json=" + json);
            if (!TextUtils.isEmpty(json)) {
                Gson gson = new Gson();
                WxUserInfoEntity wxUserInfo = gson.fromJson(json, WxUserInfoEntity.class) ;
                // Login state is saved whenever the body parses to an object, before the code is
                // checked, so a reply with a nonzero code still updates AppSetting.
                if (wxUserInfo != null) {
                    AppSetting.getInstance(this.context).userLoginSuccess(wxUserInfo.getData());
                }
                if (wxUserInfo != null && wxUserInfo.getCode() == 0) {
                    // Only a present, nonzero level counts as success. Level 2 is stored as "2"
                    // under "vip", while a null or 0 level gives an "error" entry whose text is
                    // just "error".
                    if (wxUserInfo.getData() != null && wxUserInfo.getData().getUserLevel() != null
                            && wxUserInfo.getData().getUserLevel() != 0){
                        bundle.putString("vip", wxUserInfo.getData().getUserLevel().toString());
                    }else {
                        bundle.putString("error","error");
                    }
                } else {
                    // When the body parsed, the server's msg is used, and appending an empty
                    // string turns a null msg into the text "null".
                    bundle.putString("error", wxUserInfo == null ? context.getString(R.string.error_order_fail) : wxUserInfo.getMsg() + "");
                }
            } else {
                bundle.putString("error", context.getString(R.string.error_order_fail));
            }
        } catch (TVException | JsonParseException e) {
            e.printStackTrace();
            bundle.putString("error", context.getString(R.string.error_order_fail));
        }
        return bundle;
    }

    @Override
    protected void onPostExecute(Bundle result) {
        super.onPostExecute(result);
        if (result != null && !result.containsKey("error")) {
            if (getUserInfoCallBack != null) {
                // The whole Bundle is passed on, so the caller reads "vip" itself.
                getUserInfoCallBack.afterGetUserInfoTaskSuccess(result);
            }
        } else {
            if (getUserInfoCallBack != null) {
                getUserInfoCallBack.afterGetUserInfoTaskError(result);
            }
        }
    }

    public interface GetUserCallBack {
        void afterGetUserInfoTaskSuccess(Bundle result);
        void afterGetUserInfoTaskError(Bundle result);
    }
}
