/*
 * Static helpers for log tags, today's date as text, and loose null checks on strings.
 */
package com.zalvafen.dzcj.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 通用工具：日志用的方法名、日期、空判断
 */
public class CommonUtil {

	/**
	 * 调用者的 类名.方法名
	 */
	public static String _FUNC_() {
		// Index 0 of the new Throwable's trace is _FUNC_ itself, so index 1 is the method that
		// called it.
		StackTraceElement caller = new Throwable().getStackTrace()[1];
		return caller.getClassName() + "." + caller.getMethodName();
	}

	/**
	 * 今天按 pattern 格式化，如 "MM月dd日"
	 */
	public static String getSimpleDate(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}

	/**
	 * 今天的标准日期 yyyy-MM-dd
	 */
	public static String getStandardDate() {
		return getSimpleDate("yyyy-MM-dd");
	}

	/**
	 * null、空白或 "null"
	 */
	public static boolean isNull(String str) {
		// Whitespace-only text and the word null in any letter case, such as " NULL ", also count
		// as null.
		return str == null || str.trim().length() == 0 || "null".equalsIgnoreCase(str.trim());
	}
}
