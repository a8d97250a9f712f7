/*
 * String helpers that read one query parameter from a URL and take the last element of a file
 * path.
 */
package com.vo.yunsdk.sdk0.util;

import java.io.File;

public class StringUtil {

	/**
	 * 取url中参数name的值。值以单引号括起时（如 url='http://a?b=1&c=2'）取引号内的全部，
	 * 否则取到下一个&为止；没有该参数时为null
	 */
	public static String getUrlParamValue(String url, String name) {
		int query = url.indexOf('?');
		if (query < 0) {
			return null;
		}
		String key = name + "=";
		int start = -1;
		// Only a match right after ? or & counts: in "h?ab=1&b=2" with name "b", the hit inside
		// "ab=" is skipped, and the one after & yields "2".
		for (int i = url.indexOf(key, query); i >= 0; i = url.indexOf(key, i + 1)) {
			char before = url.charAt(i - 1);
			if (before == '?' || before == '&') {
				start = i + key.length();
				break;
			}
		}
		if (start < 0) {
			return null;
		}
		if (start < url.length() && url.charAt(start) == '\'') {
			int end = url.indexOf('\'', start + 1);
			return end < 0 ? url.substring(start + 1) : url.substring(start + 1, end);
		}
		int end = url.indexOf('&', start);
		return end < 0 ? url.substring(start) : url.substring(start, end);
	}

	/**
	 * 文件路径中的文件名部分，带前面的分隔符（/data/a/b.so 得 /b.so），可直接接在目录路径之后
	 */
	public static String getFilePathName(String filePath) {
		// filePath must contain File.separator; otherwise lastIndexOf gives -1 and substring
		// throws.
		return filePath.substring(filePath.lastIndexOf(File.separator));
	}
}
