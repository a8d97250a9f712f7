/*
 * Asks the update endpoint about the installed app version and passes the reply's "data" object to
 * a TaskCallBack. doInBackground reads the version name from PackageManager, posts it with paging
 * and channel parameters to SystemConfig.DZ_VERSION_UPDATE, and keeps the parsed reply in the
 * versionInfo field. onPostExecute reads that field rather than its result argument to choose
 * between the success and error callbacks.
 */
package com.zalvafen.dzcj.asynctasks;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.zalvafen.dzcj.R;
import com.zalvafen.dzcj.application.AppSetting;
import com.zalvafen.dzcj.net.HttpActions;
import com.zalvafen.dzcj.net.HttpUtils;
import com.zalvafen.dzcj.net.SystemConfig;
import com.zalvafen.dzcj.utils.ULog;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckVersionTask extends AsyncTask<Void, Void, JSONObject> {
    /**
     * Assigned only once a reply has parsed as JSON, so it stays null after any caught failure,
     * which sends onPostExecute to the error callback.
     */
    private JSONObject versionInfo;
    private TaskCallBack taskCallBack;
    private PackageManager packageManager;
    private PackageInfo packageInfo = null;
    /**
     * The default survives only if the package lookup fails, and that failure also ends the task,
     * so "1.0" is never sent.
     */
    private String versionName = "1.0";
    private String response = "";
    private Context context;

    public CheckVersionTask(Context context, TaskCallBack taskCallBack) {
        this.context = context;
        this.taskCallBack = taskCallBack;
    }

    @Override
    protected JSONObject doInBackground(Void... arg0) {
        packageManager = context.getPackageManager();
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
            // The shared header map is extended with page 1, page size 100, the version name and
            // the channel id before the post.
            Map<String, String> param = AppSetting.getInstance(context).getCommonHeaderMap(false);
            param.put("pagenumber", "1");
            param.put("pagesize", "100");
            param.put("version", versionName);
            param.put("channelid", HttpActions.CHANNELID);

            response = HttpUtils.postRequest(SystemConfig.DZ_VERSION_UPDATE, null, param);

            ULog.d("json----" + response);
            versionInfo = new JSONObject(response);
            return versionInfo;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Each caught failure (unknown package, bad URL, I/O error, invalid JSON) ends here with
        // null.
        return null;
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        super.onPostExecute(result);//在doInBackground方法在子线程执行完之后调用的，也就是说更新操作在onPostExecute方法里。
        if (versionInfo != null) {
            try {
                // A reply whose "data" is missing or JSON null gets no callback at all, and an
                // exception while reading it is only logged.
                if (!versionInfo.isNull("data")) {
                    JSONObject tmpdetail = versionInfo.getJSONObject("data");
                    if (tmpdetail != null && taskCallBack != null) {
                        taskCallBack.afterTaskSuccess(tmpdetail);
                    }
                }
            } catch(Exception e) {
                ULog.e(e.getMessage());
            }
        } else {
            if (taskCallBack != null) {
                taskCallBack.afterTaskError(context.getString(R.string.error_update_check));
            }
        }
    }

    public interface TaskCallBack {
        void afterTaskSuccess(JSONObject pDataDetail);
        void afterTaskError(String pMsg);
    }
}
