/*
 * Logs a user in from a token: it fetches the profile, copies its fields into the SigninEntity
 * singleton and records the login through AppSetting. The success Bundle carries no keys. Its real
 * result is the state written to SigninEntity and AppSetting, and the callback only signals that
 * this happened. Failures put a message under "error", taken from the server, from an exception or
 * from the login-failure resource. Callers should read SigninEntity only after
 * afterGetStockTaskSuccess fires.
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

/**
 * 获取用户信息并保存登录状态
 */

public class GetUserInfoTask extends AsyncTask<Object, Void, Bundle> {
    private Context context;
    private GetUserInfoCallBack getUserInfoCallBack;

    public GetUserInfoTask(Context context, GetUserInfoCallBack UserInfoCallBack) {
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
        // The token is the first argument and must be a String.
        String token = (String) arg[0];
        HttpActions actions = new HttpActions(context);
        try {
            String json = actions.getUserInfo(token);
            ULog.d("----json=" + json);
            if (!TextUtils.isEmpty(json)) {
                // Only a body that starts with { and ends with } is parsed; any other body, such
                // as an HTML error page, gets the login-failure message.
                if(json.startsWith("{") && json.endsWith("}")) {
                    JSONObject jsonObject = new JSONObject(json);
                    // org.json's get throws JSONException when the key is absent, and the catch
                    // below turns that into the login-failure message.
                    Object jsonData = jsonObject.get("data");
                    if(jsonData != null) {
                        Gson gson = new Gson();
                        WxUserInfoEntity wxUserInfo = gson.fromJson(json, WxUserInfoEntity.class);

                        // Both a zero code and a data object are required before any state is
                        // written.
                        if (wxUserInfo.getCode() == 0 && wxUserInfo.getData() != null) {
                            // The fields are copied into the shared singleton before AppSetting is
                            // told about the login, so both hold the same user by the time the
                            // callback runs.
                            SigninEntity.getInstance().setUuid(wxUserInfo.getData().getAniuUid());
                            SigninEntity.getInstance().setToken(wxUserInfo.getData().getToken());
                            SigninEntity.getInstance().setUID(wxUserInfo.getData().getOpenId());
                            // ".jpg" is appended to the avatar value, so an avatar of "abc" is
                            // stored as "abc.jpg".
                            SigninEntity.getInstance().setWxHeadUrl(wxUserInfo.getData().getAvatar() + ".jpg");
                            SigninEntity.getInstance().setmNickName(wxUserInfo.getData().getUserNickname());
                            SigninEntity.getInstance().setAccountNo(wxUserInfo.getData().getUserName());
                            SigninEntity.getInstance().setBindPhone(wxUserInfo.getData().getMobile());
                            AppSetting.getInstance(this.context).userLoginSuccess(wxUserInfo.getData());
                        } else {
                            // A null server message becomes the text "null".
                            bundle.putString("error", wxUserInfo.getMsg() + "");
                        }
                    } else {
                        bundle.putString("error", context.getString(R.string.error_home_login_fail));
                    }

                }else {
                    bundle.putString("error", context.getString(R.string.error_home_login_fail));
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
        // Success is judged only by the absence of "error", because the success Bundle is empty.
        if (result != null && !result.containsKey("error")) {
            if (getUserInfoCallBack != null) {
                getUserInfoCallBack.afterGetStockTaskSuccess(result);
            }
        } else {
            if (getUserInfoCallBack != null) {
                getUserInfoCallBack.afterGetStockTaskError(result);
            }
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    public interface GetUserInfoCallBack {

        void afterGetStockTaskSuccess(Bundle result);

        void afterGetStockTaskError(Bundle result);

    }
}
