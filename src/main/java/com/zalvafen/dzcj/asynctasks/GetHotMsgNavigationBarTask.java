/*
 * Reads a JSON asset bundled with the app on a background thread and parses it with Gson into a
 * label and a list of navigation items, then hands them to the MyNavigationBars passed as the
 * first execute argument. onPreExecute shows a progress dialog and onPostExecute dismisses it.
 * doInBackground stores that navigation bar in mMyNavigationBars, which onPostExecute reads later.
 * Any failure is marked by an "error" key in the Bundle, and then nothing is delivered. Delivery
 * also requires the context's class to be exactly HotMesActivity.
 */
package com.zalvafen.dzcj.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalvafen.dzcj.beans.LabelDataStaticEntity;
import com.zalvafen.dzcj.beans.NavigationItem;
import com.zalvafen.dzcj.beans.RecommendData;
import com.zalvafen.dzcj.net.HttpActions;
import com.zalvafen.dzcj.ui.HotMesActivity;
import com.zalvafen.dzcj.utils.CollectionUtil;
import com.zalvafen.dzcj.utils.ProgressDialog;
import com.zalvafen.dzcj.utils.ULog;
import com.zalvafen.view.MyNavigationBars;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class GetHotMsgNavigationBarTask extends AsyncTask<Object, Void, Bundle> {
    private Context context;
    private ProgressDialog progressDialog;
    private MyNavigationBars mMyNavigationBars;

    public GetHotMsgNavigationBarTask(Context context) {
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Only the old reference is cleared here; a fresh dialog is created on every execution.
        if (progressDialog != null) {
            progressDialog = null;
        }
        progressDialog = ProgressDialog.show(context);
        progressDialog.setCancelable(true);
        progressDialog.show();
    }

    @Override
    protected Bundle doInBackground(Object... arg) {
        Bundle bundle = new Bundle();
        // Callers must pass a MyNavigationBars as arg[0] and a String or null as arg[1]; these
        // casts run before the try, so a wrong type is not turned into an "error" entry.
        mMyNavigationBars = (MyNavigationBars) arg[0];
        String requestCode = (String) arg[1];
        HttpActions httpActions = new HttpActions(context);
        try {
            // navigation data is read from a bundled asset
            String json = getAssetString();
            ULog.i("----json=" + json);
            if (!TextUtils.isEmpty(json)) {
                // The anonymous TypeToken subclass keeps the nested generic types at runtime, so
                // Gson builds RecommendData and NavigationItem objects instead of generic maps.
                LabelDataStaticEntity<RecommendData, List<NavigationItem>> mLabelDataStaticEntity

                        = new Gson().fromJson(json, new TypeToken<LabelDataStaticEntity<RecommendData, List<NavigationItem>>>() {
                }.getType());
                // Gson can return null even for non-empty input, for example the literal null, so
                // that case is also treated as an error.
                if (mLabelDataStaticEntity != null)
                {
                    // label
                if (mLabelDataStaticEntity.getLabel() != null) {
                    bundle.putParcelable("label", mLabelDataStaticEntity.getLabel());
                }
                // data
                if (!CollectionUtil.isEmpty(mLabelDataStaticEntity.getData())) {
                    // The data is copied into an ArrayList because putParcelableArrayList accepts
                    // only that type. An absent or empty list adds no "navigation" key, and
                    // onPostExecute then passes null.
                    ArrayList<NavigationItem> mList = new ArrayList<NavigationItem>();
                    mList.clear();
                    mList.addAll(mLabelDataStaticEntity.getData());
                    bundle.putParcelableArrayList("navigation", mList);
                }
                 }else{
                    bundle.putString("error", "error");
                }
            } else {
                bundle.putString("error", "error");
            }
        } catch (Exception e) {
            bundle.putString("error", "error");
        }
        return bundle;
    }

    /**
     * 判断 一个存在的Activity是否是一个类型
     */
    public boolean judgeContextToActivity(Class<? extends Context> t) {
        if (context != null) {
            Class<? extends Context> mClass = context.getClass();
            // Comparing the hashCodes of the two Class objects checks the exact runtime class
            // rather than using instanceof. A null context returns false.
            if (mClass.hashCode() == t.hashCode()) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onPostExecute(Bundle result) {
        // The dialog is dismissed before the result is checked, so it closes on both success and
        // error.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onPostExecute(result);
        // Success only means there is no "error" key. If the JSON has a label but no items,
        // navigationItemList is null and is passed on as null.
        if (result != null && !result.containsKey("error")) {
            RecommendData mLabel = result.getParcelable("label");
            ArrayList<NavigationItem> navigationItemList = result.getParcelableArrayList("navigation");
            if (judgeContextToActivity(HotMesActivity.class)) {
                mMyNavigationBars.afterNavigationBarsTaskuccess(mLabel, navigationItemList);
            }
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }


    /**
     * Lines are concatenated without separators, which is harmless for JSON because newlines are
     * only whitespace. The InputStreamReader uses the platform default charset. On IOException the
     * method returns "" after the finally block has closed the reader.
     */
    public String getAssetString() {
        BufferedReader br = null;
        try {

            br = new BufferedReader(new InputStreamReader(context.getAssets().open("json_rmzx.txt")));
            String line = null;
            StringBuilder sb = new StringBuilder();
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            return sb.toString();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return "";
    }
}
