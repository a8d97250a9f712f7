/*
 * Wraps HttpURLConnection for GET, form or JSON POST and multipart upload, with timeouts given in
 * seconds and converted in open. The retrying methods make up to retry attempts. A non-200 status
 * or an exception counts as a failed attempt, and its detail goes to YunLogUtil.d before the next
 * try. Response bodies pass through read, which decodes them as UTF-8 and closes the stream. On
 * success the text is appended to the caller's StringBuffer, which is left untouched on failure.
 */
package com.vo.yunsdk.sdk0.util;

import com.vo.yunsdk.sdk0.log.YunLogUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

/**
 * SDK的HTTP请求。超时以秒计；retry为最多尝试的次数
 */
public class NetUtil {

	private static HttpURLConnection open(String url, int connectTimeout, int readTimeout) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// Seconds to milliseconds: a connectTimeout of 5 becomes 5000.
		conn.setConnectTimeout(connectTimeout * 1000);
		conn.setReadTimeout(readTimeout * 1000);
		return conn;
	}

	/**
	 * Drains the stream in 4 KB chunks until read returns -1, then closes it. Decoding happens
	 * only at the end, so a multi-byte UTF-8 character split across two chunks still decodes
	 * correctly.
	 */
	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toString("UTF-8");
	}

	/**
	 * GET，成功（200）时返回响应流，否则为null
	 */
	public static InputStream connectServer(String url, int retry, int connectTimeout, int readTimeout) {
		// With retry 3, a server that answers 500 twice and then 200 yields the stream on the
		// third pass; a retry of 0 or less makes no request and returns null.
		for (int i = 0; i < retry; i++) {
			try {
				HttpURLConnection conn = open(url, connectTimeout, readTimeout);
				if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					// The caller owns this stream and must close it.
					return conn.getInputStream();
				}
				YunLogUtil.d("NetUtil--->connectServer--->" + url + "--->" + conn.getResponseCode());
			} catch (Exception e) {
				YunLogUtil.d("NetUtil--->connectServer--->" + url + "--->" + e);
			}
		}
		return null;
	}

	/**
	 * GET，响应内容写入result，成功（200）时返回true
	 */
	public static boolean connectServer(String url, StringBuffer result, int retry, int timeout) {
		// The single timeout serves as both the connect and the read timeout.
		InputStream in = connectServer(url, retry, timeout, timeout);
		if (in == null) {
			return false;
		}
		try {
			// read finishes before append, so a failure partway through the body leaves result
			// unchanged.
			result.append(read(in));
			return true;
		} catch (IOException e) {
			YunLogUtil.d("NetUtil--->connectServer--->" + url + "--->" + e);
			return false;
		}
	}

	/**
	 * GET，返回响应流；失败时抛出异常
	 */
	public static InputStream getInputStream(String url, String params) throws IOException {
		if (params != null && params.length() > 0) {
			// Joins with & when the url already has a query: "a?x=1" plus "y=2" gives "a?x=1&y=2",
			// while "a" gives "a?y=2".
			url += (url.contains("?") ? "&" : "?") + params;
		}
		// One attempt with a fixed 5 s connect and 10 s read timeout; getInputStream throws
		// IOException for error statuses, and this method passes it on.
		HttpURLConnection conn = open(url, 5, 10);
		return conn.getInputStream();
	}

	private static boolean post(String url, String contentType, String body, StringBuffer result, int retry,
			int connectTimeout, int readTimeout) {
		for (int i = 0; i < retry; i++) {
			try {
				HttpURLConnection conn = open(url, connectTimeout, readTimeout);
				conn.setDoOutput(true);
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Content-Type", contentType);
				OutputStream out = conn.getOutputStream();
				try {
					// The body is always sent as UTF-8 bytes, whatever charset contentType names.
					out.write(body.getBytes("UTF-8"));
				} finally {
					out.close();
				}
				if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					result.append(read(conn.getInputStream()));
					return true;
				}
				YunLogUtil.d("NetUtil--->post--->" + url + "--->" + conn.getResponseCode());
			} catch (Exception e) {
				YunLogUtil.d("NetUtil--->post--->" + url + "--->" + e);
			}
		}
		return false;
	}

	/**
	 * POST表单（params已编码），响应写入result
	 */
	public static boolean doPost(String url, String params, StringBuffer result, int retry, int connectTimeout,
			int readTimeout) {
		return post(url, "application/x-www-form-urlencoded", params, result, retry, connectTimeout, readTimeout);
	}

	/**
	 * POST JSON，响应写入result
	 */
	public static boolean doPostJson(String url, String json, StringBuffer result, int retry, int connectTimeout,
			int readTimeout) {
		return post(url, "application/json;charset=UTF-8", json, result, retry, connectTimeout, readTimeout);
	}

	/**
	 * multipart/form-data上传：textMap为表单字段，fileMap为字段名到本地文件路径。
	 * 返回响应内容，失败时为null
	 */
	public static String formUpload(String url, Map<String, String> textMap, Map<String, String> fileMap,
			String contentType) {
		// UUID digits without dashes make a boundary that is unlikely to occur inside the uploaded
		// data.
		String boundary = "----YunSDK" + UUID.randomUUID().toString().replace("-", "");
		try {
			// Single attempt with a 10 s connect and 30 s read timeout; any exception, including a
			// file that cannot be opened, ends in null.
			HttpURLConnection conn = open(url, 10, 30);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			for (Map.Entry<String, String> entry : textMap.entrySet()) {
				// Each text field becomes one part: a boundary line, a Content-Disposition header
				// with the field name, a blank line, then the value.
				out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
						+ "\"\r\n\r\n" + entry.getValue() + "\r\n").getBytes("UTF-8"));
			}
			for (Map.Entry<String, String> entry : fileMap.entrySet()) {
				File file = new File(entry.getValue());
				// Every file part declares the same contentType and takes its filename from the
				// last element of the local path.
				out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
						+ "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: " + contentType + "\r\n\r\n")
						.getBytes("UTF-8"));
				FileInputStream in = new FileInputStream(file);
				try {
					byte[] buffer = new byte[4096];
					int n;
					while ((n = in.read(buffer)) != -1) {
						out.write(buffer, 0, n);
					}
				} finally {
					in.close();
				}
				out.write("\r\n".getBytes("UTF-8"));
			}
			// The closing boundary carries a trailing "--", which ends the multipart body.
			out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
			out.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				YunLogUtil.d("NetUtil--->formUpload--->" + url + "--->" + conn.getResponseCode());
				return null;
			}
			return read(conn.getInputStream());
		} catch (Exception e) {
			YunLogUtil.d("NetUtil--->formUpload--->" + url + "--->" + e);
			return null;
		}
	}
}
