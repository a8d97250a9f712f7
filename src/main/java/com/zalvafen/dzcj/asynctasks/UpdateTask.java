/*
 * Downloads an update package into the app cache and shows progress on a ProgressBar.
 * doInBackground asks UpdateDownLoad for a stream to the given URL and stores the reported total
 * length in apkSize. FileUtils then writes the stream to cacheDir/appStorage/<appName>.apk, and
 * each buffering callback is relayed through publishProgress. onProgressUpdate scales those values
 * against apkSize on the main thread, and onPostExecute reports a success or error message to
 * TaskCallBack.
 */
package com.zalvafen.dzcj.asynctasks;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ProgressBar;

import com.zalvafen.dzcj.R;
import com.zalvafen.dzcj.utils.FileUtils;
import com.zalvafen.dzcj.utils.StringUtil;
import com.zalvafen.dzcj.utils.UpdateDownLoad;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class UpdateTask extends AsyncTask<Object, Integer, Bundle> {

	private TaskCallBack taskCallBack;
	private Context context;
	private ProgressBar mProgressBar;
	/**
	 * The total download length from UpdateDownLoad. It is written in doInBackground before the
	 * write that publishes progress starts, and onProgressUpdate uses it as the divisor.
	 */
	private int apkSize;

	public UpdateTask(Context context, ProgressBar progressBar, TaskCallBack taskCallBack) {
		super();
		this.context = context;
		this.mProgressBar = progressBar;
		this.taskCallBack = taskCallBack;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Bundle doInBackground(Object... params) {
		Bundle bundle = new Bundle();
		// params[0] is the download URL and params[1] is the file name without the .apk extension.
		// Both must be Strings.
		String downloadPath = (String) params[0];
		String appName = (String) params[1];
		if (StringUtil.isEmpty(downloadPath)) {
			bundle.putString("error", context.getString(R.string.error_update_path));
		} else {
			UpdateDownLoad updateDownLoad = new UpdateDownLoad();
			InputStream inputStream = null;
			try {
				inputStream = updateDownLoad.downFile(downloadPath, context.getCacheDir() + "/appStorage", appName + ".apk");
				apkSize = updateDownLoad.totalLength;
				FileUtils fileUtils = new FileUtils();
				if (inputStream != null) {
					// The MediaPlayer buffering listener is used here only as a callback
					// interface. The int it receives is forwarded unchanged to publishProgress and
					// treated as an amount in the same unit as apkSize.
					File file = fileUtils.write2MemoryFromInput(context.getCacheDir() + "/appStorage", appName + ".apk",
							inputStream, new MediaPlayer.OnBufferingUpdateListener() {
								@Override
								public void onBufferingUpdate(MediaPlayer mp, int percent) {
									publishProgress(percent);
								}
							});
					inputStream.close();
					if (file == null) {
						bundle.putString("error", context.getString(R.string.error_update_download));
					} else {
						bundle.putString("msg", context.getString(R.string.success_update_download));
					}
				} else {
					bundle.putString("error", context.getString(R.string.error_update_readfial));
				}
			} catch (Exception e) {
				e.printStackTrace();
				bundle.putString("error", context.getString(R.string.error_update_download));
			} finally {
				// The stream is closed here whether writing succeeded or threw.
				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		
		return bundle;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
		// Widening to long before multiplying keeps large values from overflowing an int. For
		// example, 30,000,000 * 100 exceeds Integer.MAX_VALUE, while 30,000,000 * 100L /
		// 60,000,000 gives 50.
		int percent = (int) (values[0] * 100L / apkSize);
		// At 100 percent or more, the bar is pinned to 100 and the secondary progress is left as
		// it was.
		if (percent < 100) {
			mProgressBar.setProgress(percent);
			mProgressBar.setSecondaryProgress(percent);
		} else {
			mProgressBar.setProgress(100);
		}
	}

	@Override
	protected void onPostExecute(Bundle result) {
		super.onPostExecute(result);
		if (result == null || result.containsKey("error")) {
			if (taskCallBack != null) {
				taskCallBack.afterTaskError(result.getString("error"));
			}
		} else {
			if (taskCallBack != null) {
				taskCallBack.afterTaskSuccess(result.getString("msg"));
			}

		}
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	public interface TaskCallBack {
		public void afterTaskSuccess(String msg);

		public void afterTaskError(String error);
	}
}
