/*
 * Requests play info for the free live channel, parses it with Gson into a PlayItemEntity and
 * rewrites each video's play URL. On success it hands the PlayItem to MainActivity.setLivePlayData
 * with pType 3. On error it shows a toast and passes null instead. Both callbacks run only when
 * the context's class is exactly MainActivity. doInBackground also writes the live id into the
 * shared SigninEntity singleton, so other readers of that singleton see it.
 */
package com.zalvafen.dzcj.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zalvafen.dzcj.R;
import com.zalvafen.dzcj.beans.PlayItem;
import com.zalvafen.dzcj.beans.PlayItemEntity;
import com.zalvafen.dzcj.beans.SigninEntity;
import com.zalvafen.dzcj.dao.SystemContext;
import com.zalvafen.dzcj.net.HttpActions;
import com.zalvafen.dzcj.net.SystemConfig;
import com.zalvafen.dzcj.ui.MainActivity;
import com.zalvafen.dzcj.utils.ULog;

public class GetLivePlayInfoTask extends AsyncTask<Object, Void, Bundle> {
	private Context context;

	public GetLivePlayInfoTask(Context context) {
		this.context = context;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Bundle doInBackground(Object... arg) {
		Bundle bundle = new Bundle();
		HttpActions httpActions = new HttpActions(context);
		// The id is written into the singleton and then read back as the request parameter, so the
		// singleton holds LIVE_ID_FREE after this task runs.
		SigninEntity.getInstance().setmLiveId(SystemConfig.LIVE_ID_FREE);
		try {
			String json = httpActions.getLivePlayInfo(SigninEntity.getInstance().getmLiveId());
			ULog.i("----json=" + json);
			if (!TextUtils.isEmpty(json)) {
				PlayItemEntity playItemEntity = new Gson().fromJson(json, PlayItemEntity.class);
				// A nonzero code yields the local error_play_null string. Code 0 with no videos
				// yields the server's msg instead.
				if(playItemEntity.getCode() == 0) {
                    PlayItem playItem = playItemEntity.getInfo();
					if (playItem != null
							&& playItem.getVideos() != null && playItem.getVideos().length > 0) {
						for (int i = 0; i < playItem.getVideos().length; i++) {
							// The SystemContext flag is read on every iteration. When it is set,
							// every video gets the fixed playlist URL.
							if (SystemContext.getInstance(context).getUseM3u8()) {
								String m3u8Url = "http://live.example/live/gplz_f-600k/playlist.m3u8";
								playItem.getVideos()[i].setPlayUrl(m3u8Url);
							} else {
								String m3u8url = "http://live.example/live/gplz_f-600k/playlist.m3u8";
                                String playUrl = playItem.getVideos()[i].getPlayUrl();
                                // With the flag off, only videos whose URL contains "m3u8" are
                                // replaced. Others keep their URL, and the else branch writes the
                                // same value back. Example: URLs ending ".flv" and ".m3u8" leave
                                // the first unchanged and replace the second.
                                if (playUrl != null && !playUrl.equals("") && playUrl.contains("m3u8"))
                                {
                                    playItem.getVideos()[i].setPlayUrl(m3u8url);
                                } else
                                {
                                    playItem.getVideos()[i].setPlayUrl(playUrl);
                                }
							}
						}
						bundle.putParcelable("playItem", playItem);
					} else {
						bundle.putString("error", playItemEntity.getMsg());
                    }
				} else {
					bundle.putString("error", context.getString(R.string.error_play_null));
				}
			} else {
				bundle.putString("error", context.getString(R.string.error_play_fail));
			}
		} catch (Exception e) {
			bundle.putString("error", context.getString(R.string.error_play_fail));
		}
		return bundle;
	}

	@Override
	protected void onPostExecute(Bundle result) {
		super.onPostExecute(result);
		if (result != null && !result.containsKey("error")) {
			PlayItem playItem = result.getParcelable("playItem");
			// The play type is set on the unparceled copy on the UI thread, just before it is
			// handed to MainActivity.
			playItem.setpType(3);
			if(judgeContextToActivity(MainActivity.class))
	            ((MainActivity)context).setLivePlayData(playItem);
		} else {
			if (judgeContextToActivity(MainActivity.class))
			{
				((MainActivity)context).showMyToast(result.getString("error"));
				((MainActivity)context).setLivePlayData(null);
			}
		}
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}
	
	/**
	 * 判断 一个存在的Activity是否是一个类型
	 */
	public boolean judgeContextToActivity(Class<? extends Context> t) {
		// A null context or any class other than exactly t returns false, so the callbacks above
		// are skipped.
		if (context != null) {
			Class<? extends Context> mClass = context.getClass();
			if (mClass.hashCode() == t.hashCode()) {
				return true;
			}
		}
		return false;
	}
}
