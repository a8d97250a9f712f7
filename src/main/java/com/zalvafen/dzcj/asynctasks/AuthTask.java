/*
 * Does no network work: doInBackground returns a Bundle holding code 0 on every run, so
 * onPostExecute calls onAuthSuccess on the LoginCallBack each time. The callback comes from
 * setLoginCallBack rather than the constructor, and it has to be set before the task finishes,
 * because onPostExecute calls it without a null check.
 */
package com.zalvafen.dzcj.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import com.zalvafen.dzcj.ui.View.LoginCallBack;

public class AuthTask extends AsyncTask<Object, Void, Bundle> {

    private LoginCallBack loginCallBack;
    private Context context;

    public AuthTask(Context context) {
        this.context = context;
    }

    public void setLoginCallBack(LoginCallBack loginCallBack) {
        this.loginCallBack = loginCallBack;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Bundle doInBackground(Object... objects) {
        Bundle bundle = new Bundle();
        bundle.putInt("code", 0);
        return bundle;
    }

    @Override
    protected void onPostExecute(Bundle result) {
        super.onPostExecute(result);
        if (null != result) {
            loginCallBack.onAuthSuccess();
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    /**
     * Returns true when the stored context's class has the same hash code as cls, and false when
     * no context is held.
     */
    public boolean judgeContextToActivity(Class<? extends Context> cls) {
        if (context != null) {
            Class<? extends Context> classOfContext = context.getClass();
            if (classOfContext.hashCode() == cls.hashCode()) {
                return true;
            }
        }
        return false;
    }


}
