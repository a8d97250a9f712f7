/*
 * Fetches the free live channel's schedule for three days with three sequential getLiveSchedule
 * calls, one for today and two with day offsets -1 and -2. Each response is parsed into a
 * LiveScheduleInfoEntity. With code 0 and a non-empty info list, the list is stored under a key
 * for that day; otherwise a message goes under the shared "error" key. onPostExecute reports
 * either all three lists or the error to the LiveScheduleFragment passed as arg[0]. Because all
 * three days share the "error" key, one failed day fails the whole result, and a later day's
 * message overwrites an earlier one.
 */
package com.zalvafen.dzcj.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zalvafen.dzcj.R;
import com.zalvafen.dzcj.beans.LiveScheduleInfoEntity;
import com.zalvafen.dzcj.beans.LiveScheduleInfoEntity.LiveScheduleInfo;
import com.zalvafen.dzcj.fragment.LiveScheduleFragment;
import com.zalvafen.dzcj.net.HttpActions;
import com.zalvafen.dzcj.net.SystemConfig;
import com.zalvafen.dzcj.utils.CollectionUtil;
import com.zalvafen.dzcj.utils.ULog;
import com.zalvafen.dzcj.utils.UtilOfTime;

import java.util.ArrayList;

public class GetLiveFullListTask extends AsyncTask<Object, Void, Bundle> {
	private Context context;
	private LiveScheduleFragment mLiveScheduleFragment;

	public GetLiveFullListTask(Context context) {
		this.context = context;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Bundle doInBackground(Object... arg) {
		Bundle bundle = new Bundle();
		// arg[0] must be a LiveScheduleFragment; this cast runs before the try block.
		mLiveScheduleFragment = (LiveScheduleFragment) arg[0];
		// All three requests use the same live id, SystemConfig.LIVE_ID_FREE.
		String liveId = SystemConfig.LIVE_ID_FREE;
		HttpActions httpActions = new HttpActions(context);
		try {
			String jsonToday = httpActions.getLiveSchedule(liveId,
					UtilOfTime.getDateWithSpecialFromat("yyyyMMdd"));// 今天
			ULog.i("----today json=" + jsonToday);
			if (!TextUtils.isEmpty(jsonToday)) {
				LiveScheduleInfoEntity mLiveScheduleInfoTodayList = new Gson()
						.fromJson(jsonToday, LiveScheduleInfoEntity.class);
				// A nonzero code stores the server's msg as the error. Code 0 with an empty info
				// list stores no key and no error, so that day arrives as null on success.
				if (mLiveScheduleInfoTodayList.getCode() == 0) {
					ArrayList<LiveScheduleInfo> mLiveScheduleInfoList = mLiveScheduleInfoTodayList
							.getInfo();
					if (mLiveScheduleInfoTodayList != null
							&& !CollectionUtil
									.isEmpty(mLiveScheduleInfoTodayList
											.getInfo())) {
						bundle.putParcelableArrayList("live_schedule_today",
								mLiveScheduleInfoList);
					}
				} else {
					bundle.putString("error", mLiveScheduleInfoTodayList.getMsg());
				}
			} else {
				bundle.putString("error", context.getString(R.string.error_playlivelist_fail));
			}
			// 昨天
			String josnYesterday = httpActions
					.getLiveSchedule(liveId,
							UtilOfTime.getDateWithSpecialFromat("yyyyMMdd", -1));// 昨天
			ULog.i("----Yesterday json=" + josnYesterday);
			if (!TextUtils.isEmpty(josnYesterday)) {
				LiveScheduleInfoEntity mLiveScheduleInfoYesTodayList = new Gson()
						.fromJson(josnYesterday, LiveScheduleInfoEntity.class);
				if (mLiveScheduleInfoYesTodayList.getCode() == 0) {
					ArrayList<LiveScheduleInfo> mLiveScheduleInfoList = mLiveScheduleInfoYesTodayList
							.getInfo();
					if (mLiveScheduleInfoYesTodayList != null
							&& !CollectionUtil
									.isEmpty(mLiveScheduleInfoYesTodayList
											.getInfo())) {
						bundle.putParcelableArrayList(
								"live_schedule_yesterday",
								mLiveScheduleInfoList);
					}
				} else {
					bundle.putString("error",
							mLiveScheduleInfoYesTodayList.getMsg());
				}
			} else {
				bundle.putString("error", context.getString(R.string.error_playlivelist_fail));
			}
			// 前天
			String josnBeforeYesterday = httpActions
					.getLiveSchedule(liveId,
							UtilOfTime.getDateWithSpecialFromat("yyyyMMdd", -2));// 前天
			ULog.i("----Before Yesterday json=" + josnBeforeYesterday);
			if (!TextUtils.isEmpty(josnBeforeYesterday)) {
				LiveScheduleInfoEntity mLiveScheduleInfoBeforeYestodayList = new Gson()
						.fromJson(josnBeforeYesterday,
								LiveScheduleInfoEntity.class);
				if (mLiveScheduleInfoBeforeYestodayList.getCode() == 0) {
					ArrayList<LiveScheduleInfo> mLiveScheduleInfoList = mLiveScheduleInfoBeforeYestodayList
							.getInfo();
					if (mLiveScheduleInfoBeforeYestodayList != null
							&& !CollectionUtil
									.isEmpty(mLiveScheduleInfoBeforeYestodayList
											.getInfo())) {
						bundle.putParcelableArrayList(
								"live_schedule_before_yesterday",
								mLiveScheduleInfoList);
					}
				} else {
					bundle.putString("error",
							mLiveScheduleInfoBeforeYestodayList.getMsg());
				}
			} else {
				bundle.putString("error", context.getString(R.string.error_playlivelist_fail));
			}
		} catch (Exception e) {
			ULog.e(e.getMessage());
			bundle.putString("error", context.getString(R.string.error_playlivelist_fail));
		}
		return bundle;
	}

	@Override
	protected void onPostExecute(Bundle result) {
		super.onPostExecute(result);
		if (result != null && !result.containsKey("error")) {
			ArrayList<LiveScheduleInfo> mLiveScheduleInfoTodayList = result.getParcelableArrayList("live_schedule_today");
			ArrayList<LiveScheduleInfo> mLiveScheduleInfoYesTodayList = result.getParcelableArrayList("live_schedule_yesterday");
			ArrayList<LiveScheduleInfo> mLiveScheduleInfoBeforeYestodayList = result.getParcelableArrayList("live_schedule_before_yesterday");
			// Any of the three lists may be null when that day had no entries.
			mLiveScheduleFragment.afterLiveScheduleTaskSuccess(mLiveScheduleInfoTodayList, mLiveScheduleInfoYesTodayList, mLiveScheduleInfoBeforeYestodayList);
		} else {
			// doInBackground always returns a Bundle, so result is non-null here and carries the
			// error message.
			mLiveScheduleFragment.afterLiveScheduleTaskError(result.getString("error"));
		}
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}
}
