/*
 * Returns the app's own versionName from PackageManager, or an empty string when the package info
 * cannot be found.
 */
package com.zalvafen.dzcj.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 应用包信息
 */
public class PackageUtils {

	/**
	 * 显示用的版本号（versionName），取不到时为 ""
	 */
	public static String getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
