/*
 * Fetches payment order information off the main thread and hands the result to a caller-supplied
 * callback. doInBackground turns the first argument into a code, asks HttpActions for the JSON
 * reply and packs either the full reply under "success_data" or a message under "error" into a
 * Bundle. onPostExecute then picks the callback method by whether "error" is present.
 */
package com.zalvafen.dzcj.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.zalvafen.dzcj.net.HttpActions;
import com.zalvafen.dzcj.utils.ULog;

import org.json.JSONObject;

/**
 * 类描述:获取支付所需要的信息
 * 
 * 
 */
public class GetPayOrderInfoTask extends AsyncTask<Object, Void, Bundle>
{

    private Context context;

    private TaskCallBack mCallBack;

    public interface TaskCallBack
    {
        public void afterTaskSuccess(String result);

        public void afterTaskError(String result);
    }

    public GetPayOrderInfoTask(Context context, TaskCallBack callback)
    {
        this.context = context;
        this.mCallBack = callback;
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
    }

    @Override
    protected Bundle doInBackground(Object... params)
    {
        Bundle result = new Bundle();
        // Concatenating with an empty string turns any argument into text, so a null becomes
        // "null".
        String code = params[0] + "";

        HttpActions httpActions = new HttpActions(context);
        try
        {
            String json = httpActions.getPayOrderInfo(code);
            ULog.i("----json json=" + json);
            if (!TextUtils.isEmpty(json))
            {
                JSONObject jsonObj = new JSONObject(json);
                // Only a "code" field equal to 200 counts as success; the whole JSON string is
                // passed on, not a parsed part.
                if (jsonObj != null && jsonObj.getInt("code") == 200)
                {
                    result.putString("success_data", json);
                }
                else
                {
                    // If "returnMsg" is absent, getString throws, and the catch below replaces it
                    // with the generic message.
                    result.putString("error", jsonObj.getString("returnMsg"));
                }
            }
            else
            {
                result.putString("error", "获取支付信息失败");
            }
        }
        catch (Exception e)
        {
            ULog.e(e.getMessage());
            result.putString("error", "获取支付信息失败");
        }
        return result;
    }

    @Override
    protected void onPostExecute(Bundle result)
    {
        super.onPostExecute(result);
        // doInBackground always returns a Bundle, so the choice rests on the "error" key alone.
        if (result != null && !result.containsKey("error"))
        {
            if (mCallBack != null)
            {
                mCallBack.afterTaskSuccess(result.getString("success_data"));
            }
        }
        else
        {
            if (mCallBack != null)
            {
                mCallBack.afterTaskError(result.getString("error"));
            }
        }
    }

    @Override
    protected void onCancelled()
    {
        super.onCancelled();
    }
}
