/*
 * Static gate for Android logging: each call writes under a shared tag only when its level bit is
 * set in sLevel and the global display switch is on. The setters change the tag, the mask and the
 * switch at runtime.
 */
package com.vo.yunsdk.sdk0.log;

import android.util.Log;

public class YunLogUtil {

	/**
	 * Each level is one bit, so a mask is any sum of them; all six together give 0x3F (63).
	 */
	private static final byte LEVEL_ASSERT = 1;
	private static final byte LEVEL_ERROR = 2;
	private static final byte LEVEL_WARN = 4;
	private static final byte LEVEL_INFO = 8;
	private static final byte LEVEL_DEBUG = 16;
	private static final byte LEVEL_VERBOSE = 32;
	//-------------------------------------------------------------------------------------
	
	private static String TAG="YunSDK";
	private static int sLevel = LEVEL_ASSERT | LEVEL_VERBOSE | LEVEL_DEBUG | LEVEL_INFO | LEVEL_WARN | LEVEL_ERROR;

	private static boolean isDisplayLog = true;

	public static void d(String msg) {
		if ((sLevel & LEVEL_DEBUG) > 0 && isDisplayLog) {
			Log.i(TAG, msg);
		}
	}
	
	public static void d(String tag,String msg) {
		if ((sLevel & LEVEL_DEBUG) > 0 && isDisplayLog) {
			Log.i(tag, msg);
		}
	}
	
	public static void e(String msg) {
		if ((sLevel & LEVEL_ERROR) > 0 && isDisplayLog) {
			Log.e(TAG, msg);
		}
	}
	
	public static void i(String msg) {
		if ((sLevel & LEVEL_INFO) > 0 && isDisplayLog) {
			Log.i(TAG, msg);
		}
	}
	
	public static void setDisplayLog(boolean ISDISPLAYLOG) {
		isDisplayLog = ISDISPLAYLOG;
	}
	
	public static void setLevel(int level) {
		// Values outside 0 to 0x3F are ignored and the old mask stays; 0 turns every level off,
		// and 8 keeps only info.
		if (level >= 0 && level <= 0X3f) {
			sLevel = level;
		}
	}
	
	public static void setLevel(String level) {
		// Non-numeric text makes Integer.valueOf throw NumberFormatException.
		setLevel(Integer.valueOf(level));
	}
	
	public static void setTag(String tag) {
		if (tag != null && tag.length() > 0) {
			TAG= tag;
		}
	}

	public static void v(String msg) {
		if ((sLevel & LEVEL_VERBOSE) > 0 && isDisplayLog) {
			Log.v(TAG, msg);
		}
	}
	
	public static void w(String msg) {
		if ((sLevel & LEVEL_WARN) > 0 && isDisplayLog) {
			Log.w(TAG, msg);
		}
	}
}
