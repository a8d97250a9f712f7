/*
 * Reads the whole response into memory, writes those bytes to path/fileName, records their count
 * in totalLength, and returns a new stream over the same bytes.
 */
package com.zalvafen.dzcj.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载文件：存到 path/fileName，并返回下载内容的输入流
 */
public class UpdateDownLoad {

	/** 下载内容的总字节数 */
	public int totalLength;

	/**
	 * HTTP 出错或写文件失败时抛 IOException
	 */
	public InputStream downFile(String url, String path, String fileName) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		try {
			// Any status other than 200 becomes an IOException that carries the code; the outer
			// finally still disconnects.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode());
			}
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			InputStream input = conn.getInputStream();
			byte[] buffer = new byte[4 * 1024];
			int read;
			while ((read = input.read(buffer)) != -1) {
				bytes.write(buffer, 0, read);
			}
			input.close();
			byte[] data = bytes.toByteArray();
			// totalLength is set only after the whole body has been read, so it is the actual byte
			// count and not a header value.
			totalLength = data.length;
			File dir = new File(path);
			// If the directory cannot be created, the FileOutputStream below throws and the
			// download fails with IOException.
			dir.mkdirs();
			FileOutputStream output = new FileOutputStream(new File(dir, fileName));
			try {
				output.write(data);
			} finally {
				output.close();
			}
			return new ByteArrayInputStream(data);
		} finally {
			conn.disconnect();
		}
	}
}
