/*
 * Loads a program schedule in the background and gives its entries to a GetProgramCallBack.
 * doInBackground requests the schedule with the fixed identifier "001" through
 * HttpActions.getPrgschedule and parses the reply into ProgramEntity. It stores the content list
 * under "program_today" when the code is 0 and the list is non-empty. Otherwise it stores an
 * "error" string, and onPostExecute reports the list or the error on the main thread.
 */
package com.zalvafen.dzcj.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zalvafen.dzcj.R;
import com.zalvafen.dzcj.beans.ProgramEntity;
import com.zalvafen.dzcj.net.HttpActions;
import com.zalvafen.dzcj.net.SystemConfig;
import com.zalvafen.dzcj.utils.CollectionUtil;
import com.zalvafen.dzcj.utils.ULog;

import java.util.ArrayList;

/**
 * 获取节目单的异步类
 */
public class GetProgramTask extends AsyncTask<Object, Void, Bundle> {

    private Context context;
    private GetProgramCallBack mGetProgramCallBack;

    public GetProgramTask(Context context,
                          GetProgramCallBack liveScheduleCallBack) {
        this.context = context;
        mGetProgramCallBack = liveScheduleCallBack;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }
    /**
     * No argument is read, so the task can be executed with none.
     */
    @Override
    protected Bundle doInBackground(Object... arg) {
        Bundle bundle = new Bundle();
        String liveId;
        liveId = SystemConfig.LIVE_ID_FREE;
        HttpActions actions = new HttpActions(context);
        try {
            // 今天的节目单
            String jsonToday = actions.getPrgschedule("001");
            ULog.i("----jsonToday json=" + jsonToday);
            if (!TextUtils.isEmpty(jsonToday)) {
                Gson gs = new Gson();
                ProgramEntity program =
                        gs.fromJson(jsonToday, ProgramEntity.class);
                // Any exception here, including a null entity, a null or non-numeric code or a
                // parse failure, is caught below and reported as error_playprogram_fail. The
                // callback never sees an exception.
                if (Integer.parseInt(program.getCode()) == 0) {
                    // 判断节目单类是否为空
                    if (program != null && program.getData() != null
                            && !CollectionUtil.isEmpty(program.getData()
                            .getContent())) {
                        // onPostExecute reads "program_today" as the parcelable list put just
                        // after this line under the same key.
                        bundle.putSerializable("program_today", program.getData());
                        bundle.putParcelableArrayList("program_today",
                                program.getData().getContent());
                    } else {
                        bundle.putString("error",
                                context.getString(R.string.error_playprogram_fail));
                    }

                } else {
                    bundle.putString("error", program.getMsg());
                }
            } else {
                bundle.putString("error",
                        context.getString(R.string.error_playprogram_fail));
            }
        } catch (Exception e) {
            ULog.e(e.getMessage());
            bundle.putString("error",
                    context.getString(R.string.error_playprogram_fail));
        }
        return bundle;
    }

    @Override
    protected void onPostExecute(Bundle result) {
        super.onPostExecute(result);
        // 判断结果是否为空
        if (result != null && !result.containsKey("error")) {
            if (mGetProgramCallBack != null) {
                ArrayList<ProgramEntity.ProgramInfoEntity.ContentEntity> programInfo =
                        result.getParcelableArrayList("program_today");
                if (programInfo != null) {
                    // When this runs the list is non-empty, since doInBackground stores it only
                    // after the CollectionUtil.isEmpty check.
                    mGetProgramCallBack.afterGetProgramTaskSuccess(programInfo);
                }
            }
        } else {
            if (mGetProgramCallBack != null) {
                // Receives either the server's msg or the error_playprogram_fail text.
                mGetProgramCallBack.afterGetProgramTaskError(result.getString("error"));
            }
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    /**
     * 网络请求的回调类
     *
     */
    public interface GetProgramCallBack {
        public void afterGetProgramTaskSuccess(ArrayList<ProgramEntity.ProgramInfoEntity.ContentEntity> ary);

        public void afterGetProgramTaskError(String error);
    }

}
