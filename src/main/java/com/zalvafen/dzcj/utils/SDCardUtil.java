/*
 * Reports external storage availability by comparing the current state string from Environment
 * against the mounted or read-only constants.
 */
package com.zalvafen.dzcj.utils;

import android.os.Environment;

public class SDCardUtil {

	/**
	 * SDCard可写，表示SDCard可用
	 */
	public static boolean getSDCardWriteable() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	/**
	 * SDCard可读不可写，表示SDCard不可用
	 */
	public static boolean getSDCardReadable() {
		// Writable storage makes this return false, so this check and the writable one are never
		// both true.
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED_READ_ONLY);
	}

}
