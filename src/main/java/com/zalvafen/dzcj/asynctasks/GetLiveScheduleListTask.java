/*
 * Loads the live schedule of a fixed free live ID for three consecutive days, today and the two
 * before it, in one background pass, and hands the three lists to a callback. The three request
 * blocks run in sequence and share one Bundle: each success adds its own list key and each failure
 * writes the shared "error" key, so the last failing day's message wins. onPostExecute treats any
 * "error" as total failure, discarding lists already loaded, and otherwise passes the lists in
 * today, yesterday, day-before order.
 */
package com.zalvafen.dzcj.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zalvafen.dzcj.R;
import com.zalvafen.dzcj.beans.LiveScheduleInfoEntity;
import com.zalvafen.dzcj.net.HttpActions;
import com.zalvafen.dzcj.net.SystemConfig;
import com.zalvafen.dzcj.utils.CollectionUtil;
import com.zalvafen.dzcj.utils.ULog;
import com.zalvafen.dzcj.utils.UtilOfTime;

import java.util.ArrayList;

/**
 * Description: 根据liveID获取直播计划表
 */
public class GetLiveScheduleListTask extends AsyncTask<Object, Void, Bundle> {

    private Context context;
    private LiveScheduleCallBack mLiveScheduleCallBack;

    public GetLiveScheduleListTask(Context context, LiveScheduleCallBack liveScheduleCallBack) {
        this.context = context;
        this.mLiveScheduleCallBack = liveScheduleCallBack;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Bundle doInBackground(Object... arg) {

        Bundle bundle =  new Bundle();

        // The live ID comes from SystemConfig, so any execute arguments are ignored.
        String liveId = SystemConfig.LIVE_ID_FREE;

        HttpActions actions = new HttpActions(context);

        try {

            // 获取今天数据
            final String todayData = UtilOfTime.getDateWithSpecialFromat("yyyyMMdd");
            // Each day is requested with a yyyyMMdd string from UtilOfTime; the today request
            // comes first and its failure does not stop the later requests.
            String jsonToday = actions.getLiveSchedule(liveId, todayData);
            ULog.i("----today json="+jsonToday);
            if(!TextUtils.isEmpty(jsonToday)){
                final LiveScheduleInfoEntity mLiveScheduleInfoTodayList = new Gson().fromJson(jsonToday, LiveScheduleInfoEntity.class);

                // Code 0 is treated as success; any other code passes the server's msg through as
                // the error text.
                if (mLiveScheduleInfoTodayList.getCode() == 0) {
                    ArrayList<LiveScheduleInfoEntity.LiveScheduleInfo> mLiveScheduleInfoList = mLiveScheduleInfoTodayList.getInfo();
                    // A null or empty info list stores nothing, so the success callback receives
                    // null for that day rather than an empty list.
                    if(null != mLiveScheduleInfoTodayList && !CollectionUtil.isEmpty(mLiveScheduleInfoTodayList.getInfo())) {
                        bundle.putParcelableArrayList("live_schedule_today", mLiveScheduleInfoList);
                    }
                } else {
                    bundle.putString("error", mLiveScheduleInfoTodayList.getMsg());
                }

            } else {
                bundle.putString("error", context.getString(R.string.error_playlivelist_fail));
            }

            // 获取昨天数据
            final String yesDay = UtilOfTime.getDateWithSpecialFromat("yyyyMMdd", -1);
            // Offsets -1 and -2 passed to UtilOfTime select the earlier days; the three blocks
            // differ only in date and Bundle key.
            String josnYesterday = actions.getLiveSchedule(liveId, yesDay);
            ULog.i("----Yesterday json=" + josnYesterday);
            if(!TextUtils.isEmpty(josnYesterday)){
                final  LiveScheduleInfoEntity mLiveScheduleInfoYesTodayList = new Gson().fromJson(josnYesterday,LiveScheduleInfoEntity.class);

                if (mLiveScheduleInfoYesTodayList.getCode() == 0) {

                    ArrayList<LiveScheduleInfoEntity.LiveScheduleInfo> mLiveScheduleInfoList = mLiveScheduleInfoYesTodayList.getInfo();
                    if (null != mLiveScheduleInfoYesTodayList && !CollectionUtil.isEmpty(mLiveScheduleInfoYesTodayList.getInfo())) {
                        bundle.putParcelableArrayList("live_schedule_yesterday", mLiveScheduleInfoList);
                    }

                } else {
                    // A failure here overwrites any error message already stored for today, so the
                    // reported text belongs to the latest failing day.
                    bundle.putString("error", mLiveScheduleInfoYesTodayList.getMsg());
                }

            } else {
                bundle.putString("error", context.getString(R.string.error_playlivelist_fail));
            }


            // 获取前天数据
            final String beforeYesDay = UtilOfTime.getDateWithSpecialFromat("yyyyMMdd", -2);
            String josnBeforeYesterday = actions.getLiveSchedule(liveId,beforeYesDay);
            ULog.i("----Before Yesterday json=" + josnBeforeYesterday);
            if(!TextUtils.isEmpty(josnBeforeYesterday)){
                final  LiveScheduleInfoEntity mLiveScheduleInfoBeforeYestodayList = new Gson().fromJson(josnBeforeYesterday,LiveScheduleInfoEntity.class);
                if (mLiveScheduleInfoBeforeYestodayList.getCode() == 0) {

                    ArrayList<LiveScheduleInfoEntity.LiveScheduleInfo> mLiveScheduleInfoList = mLiveScheduleInfoBeforeYestodayList.getInfo();
                    if (null != mLiveScheduleInfoBeforeYestodayList && !CollectionUtil.isEmpty(mLiveScheduleInfoBeforeYestodayList.getInfo())) {
                        bundle.putParcelableArrayList("live_schedule_before_yesterday", mLiveScheduleInfoList);
                    }

                } else {
                    bundle.putString("error", mLiveScheduleInfoBeforeYestodayList.getMsg());
                }
            } else {
                bundle.putString("error", context.getString(R.string.error_playlivelist_fail));
            }
        } catch (Exception e) {
            // An exception in any block, such as a Gson parse error, skips the remaining days, and
            // because "error" is then set, lists already stored are discarded too.
            ULog.e(e.getMessage());
            bundle.putString("error", context.getString(R.string.error_playlivelist_fail));
        }

        return bundle;
    }

    @Override
    protected void onPostExecute(Bundle bundle) {
        super.onPostExecute(bundle);
        // One failed day is enough to take this path; partial results are never delivered.
        if (bundle == null || bundle.containsKey("error")) {
            if (mLiveScheduleCallBack != null) {
                mLiveScheduleCallBack.afterLiveScheduleTaskError(bundle.getString("error"));
            } else if (mLiveScheduleCallBack != null) {
                mLiveScheduleCallBack.afterLiveScheduleTaskError(bundle.getString("error"));
            }
        } else {

            // Keys absent from the Bundle read back as null, so each list argument may be null
            // when that day had no entries.
            ArrayList<LiveScheduleInfoEntity.LiveScheduleInfo> mLiveScheduleInfoTodayList = bundle.getParcelableArrayList("live_schedule_today");
            ArrayList<LiveScheduleInfoEntity.LiveScheduleInfo> mLiveScheduleInfoYesTodayList = bundle.getParcelableArrayList("live_schedule_yesterday");
            ArrayList<LiveScheduleInfoEntity.LiveScheduleInfo> mLiveScheduleInfoBeforeYestodayList = bundle.getParcelableArrayList("live_schedule_before_yesterday");
            if (mLiveScheduleCallBack != null) {
                mLiveScheduleCallBack.afterLiveScheduleTaskSuccess(mLiveScheduleInfoTodayList,mLiveScheduleInfoYesTodayList,mLiveScheduleInfoBeforeYestodayList);
            } else if (mLiveScheduleCallBack != null) {
                mLiveScheduleCallBack.afterLiveScheduleTaskSuccess(mLiveScheduleInfoTodayList,mLiveScheduleInfoYesTodayList,mLiveScheduleInfoBeforeYestodayList);
            }
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    /**
     * Implementers receive lists in fixed order today, yesterday, day before yesterday; the error
     * method receives the last stored message.
     */
    public interface LiveScheduleCallBack {
        void afterLiveScheduleTaskSuccess(ArrayList<LiveScheduleInfoEntity.LiveScheduleInfo> mLiveScheduleInfoTodayList,
                                          ArrayList<LiveScheduleInfoEntity.LiveScheduleInfo> mLiveScheduleInfoYestodayList,
                                          ArrayList<LiveScheduleInfoEntity.LiveScheduleInfo> mLiveScheduleInfoBeforeYestodayList);
        void afterLiveScheduleTaskError(String info);
    }
}
