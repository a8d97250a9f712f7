/*
 * Reads and writes long values in the private "config" SharedPreferences; putLong uses commit, so
 * it blocks until the value is stored.
 */
package com.zalvafen.dzcj.utils;

import android.content.Context;

/**
 * SharedPreferences 读写工具
 */
public class SpUtils {

	private static final String SP_NAME = "config";

	public static void putLong(Context context, String key, long value) {
		context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putLong(key, value).commit();
	}

	public static long getLong(Context context, String key, long defValue) {
		return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getLong(key, defValue);
	}
}
