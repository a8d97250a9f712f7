/*
 * Fetches a channel QR code record in the background and hands its data to MainActivity.
 * doInBackground takes an id string as params[0] and requests JSON through HttpActions. It parses
 * the JSON with Gson, stores the entity under "suc", then passes the entity's data to
 * UpdateDownLoad along with a cache path. onPostExecute then calls the success or error callback
 * on MainActivity, and judgeContextToActivity gates both. getAssetString reads a bundled text
 * asset and runs separately from the task.
 */
package com.zalvafen.dzcj.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zalvafen.dzcj.R;
import com.zalvafen.dzcj.beans.WXPayEntity_2015;
import com.zalvafen.dzcj.net.HttpActions;
import com.zalvafen.dzcj.ui.MainActivity;
import com.zalvafen.dzcj.utils.ULog;
import com.zalvafen.dzcj.utils.UpdateDownLoad;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 智能盒子_获取二维码
 * @FileName: GetChannelQRImageTask.java
 * 
 */
public class GetChannelQRImageTask extends AsyncTask<Object,Void,Bundle>  {

    private Context context;

    /**
     * @param context
     */
    public GetChannelQRImageTask(Context context) {
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Bundle doInBackground(Object... params) {
        Bundle bundle = new Bundle();
        String id = (String) params[0];
        HttpActions actions = new HttpActions(context);
        try {
            String json = actions.getQRChannel(id);
            ULog.i("----json="+json);
            if (!TextUtils.isEmpty(json)) {
                // The entity is stored before the download runs, so if downFile throws, the bundle
                // holds both "suc" and "error" and onPostExecute takes the error path.
                WXPayEntity_2015 baseEntity = new Gson().fromJson(json, WXPayEntity_2015.class);
                bundle.putParcelable("suc", baseEntity);
                UpdateDownLoad updateDownLoad = new UpdateDownLoad();
                // Runs on the background thread, targeting ChannelQRImg.jpg in an appStorage
                // folder under the cache directory.
                updateDownLoad.downFile(baseEntity.getData(), context.getCacheDir() + "/appStorage", "ChannelQRImg.jpg");
            } else {
                bundle.putString("error", context.getString(R.string.error_qrcode_fail));
            }
        } catch (Exception e) {
            bundle.putString("error", context.getString(R.string.error_qrcode_fail));
        }
        return bundle;
    }

    @Override
    protected void onPostExecute(Bundle result) {
        super.onPostExecute(result);
        // Any bundle carrying "error" is treated as a failure, whether or not it also holds "suc".
        if (result != null&&!result.containsKey("error")) {
            if (judgeContextToActivity(MainActivity.class)) {
                WXPayEntity_2015 baseEntity=result.getParcelable("suc");
                ((MainActivity)context).afterContentIdQrImageTaskSuccess(baseEntity.getData());
            }
        }else{
            if (judgeContextToActivity(MainActivity.class)) {
                ((MainActivity)context).afterContentIdQrImageTaskError();
            }
        }

    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    public boolean judgeContextToActivity(Class<? extends Context> pClass) {
        boolean isMain = false;
        if (context != null){
            Class<? extends Context> clazz = context.getClass();
            // Class does not override hashCode, so this compares identity hashes; in practice only
            // the exact class matches, not a subclass.
            isMain = (clazz.hashCode() == pClass.hashCode());
        }
        return isMain;
    }




    /**
     * 加载本地assets json数据
     */
    public String getAssetString() {
        BufferedReader reader = null;
        String result = "";
        try {
            reader = new BufferedReader(new InputStreamReader(context.getAssets().open("josn_main_one.txt")));
            StringBuilder sb = new StringBuilder();
            String line;
            // Lines are joined without their line breaks; on IOException the result stays empty.
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            result = sb.toString();

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

}
