/*
 * Asks the server to send a verification code to a phone number and reports only whether that
 * worked. It takes two String arguments: the phone number and a type value that is passed to
 * HttpActions unchanged. The success callback receives no data.
 */
package com.zalvafen.dzcj.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zalvafen.dzcj.R;
import com.zalvafen.dzcj.beans.BaseInfoEntity;
import com.zalvafen.dzcj.net.HttpActions;
import com.zalvafen.dzcj.utils.ULog;

/**
 * 发送验证码
 */
public class GetVerifyCodeTask extends AsyncTask<Object, Void, Bundle> {
    private Context context;
    private TaskCallBack mCallBack;

    public GetVerifyCodeTask(Context context, TaskCallBack callBack) {
        this.context = context;
        mCallBack = callBack;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Bundle doInBackground(Object... arg) {
        Bundle bundle = new Bundle();
        // Both arguments are required and read by position; too few arguments throw here, before
        // the try block.
        String phone = (String) arg[0];
        String type = (String)arg[1];
        HttpActions actions = new HttpActions(context);
        try {
            String json = actions.userGetVerifyCode(phone,type);
            ULog.i("----json="+json);
            if(!TextUtils.isEmpty(json)){
                Gson gson = new Gson();
                BaseInfoEntity verifycodeEntity = gson.fromJson(json,BaseInfoEntity.class);
                // Code 0 marks success. The "code" entry stored here is never read by
                // onPostExecute, which checks only for "error".
                if(verifycodeEntity !=null && verifycodeEntity.getCode() == 0){
                    bundle.putInt("code",0);
                }else{
                    // When the server rejects the request, its msg is shown. If parsing yields
                    // null, this line throws and the catch reports the generic verify-code
                    // failure.
                    bundle.putString("error",verifycodeEntity.getMsg());
                }
            }else{
                bundle.putString("error",context.getString(R.string.error_verifycode_fail));
            }
        } catch (Exception e) {
            bundle.putString("error",context.getString(R.string.error_verifycode_fail));
        }
        return bundle;
    }

    @Override
    protected void onPostExecute(Bundle result) {
        super.onPostExecute(result);
        if (result != null && !result.containsKey("error")) {
            if(mCallBack !=null){
                mCallBack.afterTaskSuccess();
            }
        }else{
            if(mCallBack !=null){
                mCallBack.afterTaskError(result.getString("error"));
            }
        }
    }

    public interface TaskCallBack {
        void afterTaskSuccess();
        void afterTaskError(String error);
    }

}
