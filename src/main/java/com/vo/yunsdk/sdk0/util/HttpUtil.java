/*
 * Sends HTTP GET or POST requests and hands back the response body stream only when the status is
 * 200, and null otherwise. Each request stores its connection in one instance field. The caller
 * reads the stream, then passes it to closeInputStream, which closes it and disconnects that
 * stored connection. A second request on the same instance replaces the stored connection, so only
 * the latest one gets disconnected.
 */
package com.vo.yunsdk.sdk0.util;

import android.os.Bundle;
import android.text.TextUtils;

import com.vo.yunsdk.sdk0.log.YunLogUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class HttpUtil {
	public static final int defaultConnectTimeou = 30 * 1000;
	public static final int defaultReadTimeout = 30 * 1000;
	public static final String REQUEST_MEEHOD_GET = "GET";
	public static final String REQUEST_MEEHOD_POST = "POST";
	public static final String Encoding_UTF8 = "utf-8";
	/**
	 * Set by each doGet and doPost call and released by closeInputStream.
	 */
	HttpURLConnection httpurlconnection = null;
	/**
	 * writeUTF adds a two-byte length before modified UTF-8 bytes, so "ab" gives 4 bytes: 0, 2,
	 * 'a', 'b'; returns null if writing fails.
	 */
	public static byte[] writeString(String str) {
		byte[] rt = null;
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bos);
			dos.writeUTF(str);
			dos.flush();
			dos.close();

			rt = bos.toByteArray();
			bos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return rt;

	}
	public void closeInputStream(InputStream input) {
		if (input != null) {
			try {
				input.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		if (httpurlconnection != null) {
			httpurlconnection.disconnect();
		}
	}
	public InputStream doGet(String url, String params, int connectTimeou,int readTimeout, Bundle cookies) {
		YunLogUtil.d("doGet : url:" + url + "|params:" + params+ "|connectTimeou:" + connectTimeou + "|readTimeout:"+ readTimeout);
		// Negative timeouts fall back to 30000 ms; zero is passed on, and HttpURLConnection treats
		// zero as no timeout.
		if (connectTimeou < 0)
			connectTimeou = defaultConnectTimeou;
		if (readTimeout < 0)
			readTimeout = defaultReadTimeout;
		InputStream input = null;

		try {
			if (!TextUtils.isEmpty(params))
				url += "&" + params;
			URL httpurl = new URL(url);
			httpurlconnection = (HttpURLConnection) httpurl.openConnection();
			httpurlconnection.setConnectTimeout(connectTimeou);
			httpurlconnection.setReadTimeout(readTimeout);
 			// getResponseCode sends the request; a non-200 status or an IOException returns null
 			// while the connection stays stored.
 			if (httpurlconnection.getResponseCode() == HttpURLConnection.HTTP_OK)
				input = httpurlconnection.getInputStream();
 		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return input;
	}
	public InputStream doPost(String url, String params, int connectTimeou,int readTimeout, Bundle cookies) {
		YunLogUtil.d("doPost : url:" + url + "|params:" + params+ "|connectTimeou:" + connectTimeou + "|readTimeout:"+ readTimeout);
		if (connectTimeou < 0)
			connectTimeou = defaultConnectTimeou;
		if (readTimeout < 0)
			readTimeout = defaultReadTimeout;
		InputStream input = null;
		try {
			// params must not be null.
			byte data[] = params.getBytes(Encoding_UTF8);
			URL httpurl = new URL(url);
			httpurlconnection = (HttpURLConnection) httpurl.openConnection();
			httpurlconnection.setConnectTimeout(connectTimeou);
			httpurlconnection.setReadTimeout(readTimeout);
			httpurlconnection.setDoInput(true);
			httpurlconnection.setDoOutput(true);
			httpurlconnection.setUseCaches(false);
			httpurlconnection.setRequestMethod(REQUEST_MEEHOD_POST);
			// The length counts UTF-8 bytes, not characters, so "é" counts as 2.
			httpurlconnection.setRequestProperty("Content-length", ""+ data.length);
			httpurlconnection.setRequestProperty("Content-Type","application/octet-stream");
			httpurlconnection.setRequestProperty("Connection","Keep-Alive");
			OutputStream out = httpurlconnection.getOutputStream();
			try {
				out.write(data);
				out.flush();
			} finally {
				// The body stream is closed even if the write fails, before the status is read.
				out.close();
			}
			if (httpurlconnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				input = httpurlconnection.getInputStream();
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return input;
	}

}
