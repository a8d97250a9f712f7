/*
 * Keeps one SharedPreferences file named "yunsdk" behind an eagerly created singleton, and reads
 * and writes string values by key.
 */
package com.vo.yunsdk.sdk0.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK的本地数据存储（SharedPreferences）
 */
public class LocalUtil {
	private static LocalUtil instance = new LocalUtil();
	private SharedPreferences preferences;

	public static LocalUtil GetInstance() {
		return instance;
	}

	/**
	 * Must run before getLocal or saveLocal, because both dereference preferences, which stays
	 * null until this call.
	 */
	public void init(Context context) {
		preferences = context.getSharedPreferences("yunsdk", Context.MODE_PRIVATE);
	}

	public String getLocal(String key, String defaultValue) {
		return preferences.getString(key, defaultValue);
	}

	public void saveLocal(String key, String value) {
		preferences.edit().putString(key, value).commit();
	}
}
