/*
 * Logs a user in with a name and password through HttpActions.getAniuLogin and, on success, stores
 * the returned account data in the SigninEntity singleton and in AppSetting. The callback receives
 * the Bundle itself; on success it is empty, so callers read the login state from SigninEntity or
 * AppSetting, not from the argument. On failure the Bundle holds one "error" string: the server's
 * message, an exception's message or the localized login-fail text.
 */
package com.zalvafen.dzcj.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zalvafen.dzcj.R;
import com.zalvafen.dzcj.application.AppSetting;
import com.zalvafen.dzcj.beans.SigninEntity;
import com.zalvafen.dzcj.beans.WxUserInfoEntity;
import com.zalvafen.dzcj.exception.TVException;
import com.zalvafen.dzcj.net.HttpActions;
import com.zalvafen.dzcj.utils.ULog;

import org.json.JSONException;
import org.json.JSONObject;

public class GetAniuLoginTask extends AsyncTask<Object, Void, Bundle> {

    private GetAniuLoginCallBack getAniuLoginCallBack;
    private Context context;

    public GetAniuLoginTask(Context context, GetAniuLoginCallBack AniuLoginCallBack) {
        this.context = context;
        this.getAniuLoginCallBack = AniuLoginCallBack;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Bundle doInBackground(Object... arg) {
        Bundle bundle = new Bundle();
        // The first two arguments are the user name and the password and have to be Strings, since
        // they are cast.
        String userName = (String) arg[0];
        String userPassword = (String) arg[1];
        HttpActions actions = new HttpActions(context);
        try {
            String json = actions.getAniuLogin(userName, userPassword);
            // the response carries the login token, so its body is not logged
            ULog.d("----json received");
            if (!TextUtils.isEmpty(json)) {
                // A missing "data" key throws JSONException. That catch sets the login-failed
                // error, so the caller is told of the failure.
                if (new JSONObject(json).get("data") != null) {
                    WxUserInfoEntity wxUserInfo = new Gson().fromJson(json, WxUserInfoEntity.class);
                    if (wxUserInfo.getCode() != 0 || wxUserInfo.getData() == null) {
                        // Concatenating with "" turns a null message into the text "null", so the
                        // error key is present on this path and the caller sees a failure.
                        bundle.putString("error", wxUserInfo.getMsg() + "");
                    } else  {
                        // The reply's aniuUid, token and openId become the session's uuid, token
                        // and UID; further down, userName becomes the account number and mobile
                        // the bound phone.
                        SigninEntity.getInstance().setUuid(wxUserInfo.getData().getAniuUid());
                        SigninEntity.getInstance().setToken(wxUserInfo.getData().getToken());
                        SigninEntity.getInstance().setUID(wxUserInfo.getData().getOpenId());
                        // The avatar URL is forced to end in ".jpg", so "a/b" becomes "a/b.jpg". A
                        // null avatar is stored as it is.
                        if (wxUserInfo.getData().getAvatar() == null || wxUserInfo.getData().getAvatar().endsWith(".jpg")) {
                            SigninEntity.getInstance().setWxHeadUrl(wxUserInfo.getData().getAvatar());
                        } else {
                            SigninEntity.getInstance().setWxHeadUrl(wxUserInfo.getData().getAvatar() + ".jpg");
                        }
                        SigninEntity.getInstance().setmNickName(wxUserInfo.getData().getUserNickname());
                        SigninEntity.getInstance().setAccountNo(wxUserInfo.getData().getUserName());
                        SigninEntity.getInstance().setBindPhone(wxUserInfo.getData().getMobile());

                        // The whole data object also goes to AppSetting once SigninEntity has been
                        // filled.
                        AppSetting.getInstance(context).userLoginSuccess(wxUserInfo.getData());
                    }
                }
            } else {
                bundle.putString("error", context.getString(R.string.error_home_login_fail));
            }
        } catch (NullPointerException exception) {
            exception.getMessage();
            bundle.putString("error", exception.getMessage());
        } catch (TVException e) {
            e.printStackTrace();
            bundle.putString("error", e.getMessage());
        } catch (JSONException e) {
            e.printStackTrace();
            bundle.putString("error", context.getString(R.string.error_home_login_fail));
        }
        return bundle;
    }

    @Override
    protected void onPostExecute(Bundle result) {
        super.onPostExecute(result);
        if (result != null && !result.containsKey("error")) {
            if (getAniuLoginCallBack != null) {
                getAniuLoginCallBack.afterGetAniuLoginSuccess(result);
            }
        } else {
            if (getAniuLoginCallBack != null) {
                getAniuLoginCallBack.afterGetAniuLoginError(result);
            }
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    public interface GetAniuLoginCallBack {
        void afterGetAniuLoginSuccess(Bundle result);

        void afterGetAniuLoginError(Bundle result);
    }

}
