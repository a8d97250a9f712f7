package com.yunglib;

/**
 * Stand-in for the native library behind YunGLib (JNI, not available here): the called member
 * only. The stamp is the current time in hex, as a plain value that changes per call.
 */
public class YunGLib {

	public static String yunGetPackNameStamp() {
		return Long.toHexString(System.currentTimeMillis());
	}
}
