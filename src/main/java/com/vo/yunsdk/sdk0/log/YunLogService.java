/*
 * Started by YunLogManage with the target log path in the "autolog" extra. It launches a shell
 * logcat whose output is redirected into that file. Its other lifecycle callbacks only log, and
 * binding is not offered.
 */
package com.vo.yunsdk.sdk0.log;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.IBinder;

import com.vo.yunsdk.sdk0.util.ShellUtil;

import java.io.File;

public class YunLogService extends Service {

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		YunLogUtil.d("YunLogService->onConfigurationChanged");
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate() {
		YunLogUtil.d("YunLogService->onCreate");
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		YunLogUtil.d("YunLogService->onDestroy");
		super.onDestroy();
	}

	@Override
	public void onLowMemory() {
		YunLogUtil.d("YunLogService->onLowMemory");
		super.onLowMemory();
	}

	@Override
	public void onRebind(Intent intent) {
		YunLogUtil.d("YunLogService->onRebind");
		super.onRebind(intent);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		YunLogUtil.d("YunLogService->onStart");
		super.onStart(intent, startId);
	}

	@Override
	public int onStartCommand(final Intent intent, int flags, int startId) {

		// A null intent or a missing extra starts no logcat and falls through to the default
		// return.
		final String filePath = intent == null ? null : intent.getStringExtra("autolog");
		if (filePath == null) {
			return super.onStartCommand(intent, flags, startId);
		}
		File file = new File(filePath);
		YunLogUtil.d("YunLogService->onStartCommand, filePath = " + filePath + ", "
				+ (file.exists() ? "" : "not") + " exist.");

		// Only a path with no file yet starts logcat, so a repeated start with the same path
		// launches no second one once the file exists.
		if (!file.exists()) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Runs on its own thread; logcat without -d keeps writing until its process
					// ends, and YunLogManage finds that process with ps and kills it.
					ShellUtil.getInstance().exec(new String[]{"logcat -v time > " + quoteForShell(filePath)});

				}
			}).start();
		}
		return super.onStartCommand(intent, flags, startId);
	}

	private static String quoteForShell(String value) {
		// Wraps the path in single quotes and turns each quote inside it into '\'' so the shell
		// reads it as plain text; e.g. a'b becomes 'a'\''b'.
		return "'" + value.replace("'", "'\\''") + "'";
	}

	@SuppressLint("NewApi")
	@Override
	public void onTaskRemoved(Intent rootIntent) {
		YunLogUtil.d("YunLogService->onTaskRemoved");
		super.onTaskRemoved(rootIntent);
	}

	@SuppressLint("NewApi")
	@Override
	public void onTrimMemory(int level) {
		YunLogUtil.d("YunLogService->onTrimMemory");
		super.onTrimMemory(level);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		YunLogUtil.d("YunLogService->onUnbind");
		return super.onUnbind(intent);
	}

	@Override
	public IBinder onBind(Intent intent) {
		YunLogUtil.d("YunLogService->onBind");
		// Null means clients cannot bind; the service is only used through startService.
		return null;
	}

}
