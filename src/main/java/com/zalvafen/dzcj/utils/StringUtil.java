/*
 * String helpers: a null-or-empty check that does not trim, a mobile-number pattern check, and a
 * thin wrapper over String.format.
 */
package com.zalvafen.dzcj.utils;

import java.util.regex.Pattern;

/**
 * 字符串工具类
 */
public class StringUtil {

	/** 11位手机号：1开头，第二位3-9 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	/**
	 * null或长度为0
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * 是否为手机号码
	 */
	public static boolean isMobileNumber(String mobile) {
		// The number is trimmed before matching, so " 13912345678 " passes; an all-space string
		// gets past isEmpty and then fails the pattern.
		return !isEmpty(mobile) && MOBILE.matcher(mobile.trim()).matches();
	}

	/**
	 * 按模板格式化字符串，如 format("版本%s", "3.2.9")
	 */
	public static String format(String format, Object... args) {
		return String.format(format, args);
	}
}
