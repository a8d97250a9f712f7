/*
 * Fetches a URL body as text, retrying on failure and logging each failed attempt.
 */
package com.mirono.livesdk.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 直播SDK的HTTP请求
 */
public class HttpHelp {

	/**
	 * GET，最多尝试times次，超时以毫秒计；成功（200）时返回响应内容，否则为null
	 */
	public String Get(String url, int times, int connectTimeout, int readTimeout) {
		// With times of zero or less, no request is made and null is returned.
		for (int i = 0; i < times; i++) {
			HttpURLConnection conn = null;
			try {
				conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(connectTimeout);
				conn.setReadTimeout(readTimeout);
				// Any status other than 200 is logged and counts as a failed attempt.
				if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					InputStream in = conn.getInputStream();
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					byte[] buffer = new byte[4096];
					int n;
					while ((n = in.read(buffer)) != -1) {
						out.write(buffer, 0, n);
					}
					in.close();
					// The whole body is decoded as UTF-8 and trimmed, so a trailing newline is
					// dropped.
					return out.toString("UTF-8").trim();
				}
				LogUtils.e("HttpHelp--->Get--->" + url + "--->" + conn.getResponseCode());
			} catch (Exception e) {
				LogUtils.e("HttpHelp--->Get--->" + url + "--->" + e);
			} finally {
				if (conn != null) {
					// Runs after every attempt, including the one that succeeds.
					conn.disconnect();
				}
			}
		}
		return null;
	}
}
