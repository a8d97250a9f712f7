/*
 * Builds a token from the lowercase hex MD5 of the current Unix time in seconds.
 */
package com.zalvafen.dzcj.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 直播取流 token
 */
public class MFUtil {

	/**
	 * 当前时间戳（秒）的 MD5 十六进制串
	 */
	public static String getToken() {
		String time = String.valueOf(System.currentTimeMillis() / 1000);
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(time.getBytes());
			StringBuilder builder = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff stops sign extension, so each byte gives exactly two digits;
				// -1 becomes ff.
				builder.append(String.format("%02x", b & 0xff));
			}
			return builder.toString();
		} catch (NoSuchAlgorithmException e) {
			// If MD5 is unavailable, the plain seconds string is returned instead.
			return time;
		}
	}
}
