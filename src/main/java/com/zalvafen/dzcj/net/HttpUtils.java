/*
 * Performs blocking HTTP GET and POST calls with HttpURLConnection and returns the body decoded as
 * UTF-8. request URL-encodes the parameter map once via encode, then either appends it to the
 * address or writes it as the form body; postRequest is the public entry for POST.
 */
package com.zalvafen.dzcj.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * HttpURLConnection 上的同步请求，返回应答内容
 */
public class HttpUtils {

	/**
	 * Connect and read timeouts in milliseconds, 15 seconds each.
	 */
	private static final int TIMEOUT = 15000;

	/**
	 * POST 表单请求
	 *
	 * @param url     地址
	 * @param headers 请求头，可为 null
	 * @param params  表单参数，可为 null
	 * @return 应答内容
	 */
	public static String postRequest(String url, Map<String, String> headers,
			Map<String, String> params) throws IOException {
		return request("POST", url, headers, params);
	}

	/**
	 * GET 时参数拼在地址后，POST 时作为表单内容发送；状态码不是 2xx 时抛出 IOException
	 */
	static String request(String method, String url, Map<String, String> headers,
			Map<String, String> params) throws IOException {
		String query = encode(params);
		if ("GET".equals(method) && query.length() > 0) {
			// Joins with & when the address already has a query: for query a=1 an address ending
			// ?x=1 becomes ?x=1&a=1. Methods other than GET and POST send no parameters.
			url += (url.indexOf('?') < 0 ? "?" : "&") + query;
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod(method);
			if (headers != null) {
				for (Map.Entry<String, String> header : headers.entrySet()) {
					conn.setRequestProperty(header.getKey(), header.getValue());
				}
			}
			if ("POST".equals(method)) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = conn.getOutputStream();
				out.write(query.getBytes("UTF-8"));
				out.close();
			}
			int code = conn.getResponseCode();
			if (code < 200 || code >= 300) {
				// A non-2xx status ends the call here with the status and full address in the
				// message; the body is not read.
				throw new IOException("HTTP " + code + " " + url);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) != -1;) {
				body.write(buf, 0, n);
			}
			in.close();
			return body.toString("UTF-8");
		} finally {
			// Runs on every path, including the status exception, so the connection is always
			// released.
			conn.disconnect();
		}
	}

	static String encode(Map<String, String> params) throws IOException {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, String> param : params.entrySet()) {
				// Entries with null values are dropped, so {a=1, b=null, c=x y} encodes to
				// a=1&c=x+y; order follows the map's iteration order.
				if (param.getValue() == null) {
					continue;
				}
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(param.getValue(), "UTF-8"));
			}
		}
		return sb.toString();
	}
}
