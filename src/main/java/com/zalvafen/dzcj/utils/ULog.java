/*
 * Sends log lines under one tag to android.util.Log, each level gated by the ISDUG switch that
 * setISDUG can change at run time.
 */
package com.zalvafen.dzcj.utils;

import android.util.Log;

public class ULog {
	private static String TAG = "DZCJ_TV";
	/**
	 * Boxed Boolean: after setISDUG(null), every log call throws on unboxing.
	 */
	private static Boolean ISDUG = true;

	/**
	 * 锁定构造函数
	 */
	private ULog() {
	}

	public static Boolean getISDUG() {
		return ISDUG;
	}

	public static void setISDUG(Boolean iSDUG) {
		ISDUG = iSDUG;
	}

	public static void d(String content) {
		if (ISDUG)
			Log.d(TAG, content);
	}

	public static void e(String content) {
		if (ISDUG)
			Log.e(TAG, content);
	}

	public static void e(String content, Throwable tw) {
		if (ISDUG)
			Log.e(TAG, content, tw);
	}

	public static void i(String content) {
		if (ISDUG)
			Log.i(TAG, content);
	}

	public static void v(String content) {
		if (ISDUG)
			Log.v(TAG, content);
	}

	public static void w(String content) {
		if (ISDUG)
			Log.w(TAG, content);
	}
}
