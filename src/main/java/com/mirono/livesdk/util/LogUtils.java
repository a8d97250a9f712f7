/*
 * Sends every SDK message to android.util.Log under one shared tag, at debug, info or error level.
 */
package com.mirono.livesdk.util;

import android.util.Log;

/**
 * 直播SDK的日志
 */
public class LogUtils {
	private static final String TAG = "LiveSDK";

	public static void d(String msg) {
		Log.d(TAG, msg);
	}

	public static void i(String msg) {
		Log.i(TAG, msg);
	}

	public static void e(String msg) {
		Log.e(TAG, msg);
	}
}
