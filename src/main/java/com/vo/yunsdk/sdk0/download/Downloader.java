/*
 * Asks the server for the length, checks free space and preallocates the file, then starts one
 * DownloadThread per range. The calling thread polls every 200 ms until each thread has finished
 * or died. On each poll it adds up how far every thread's startPos has moved and reports percent
 * progress when that changes. Threads call back updateSpeed and reportError, and the first error
 * recorded in error keeps onComplete from being called.
 */
package com.vo.yunsdk.sdk0.download;

import com.vo.yunsdk.sdk0.log.YunLogUtil;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 把url分成threadCount段，由DownloadThread断点续传写入 filePath/fileName，进度、速度、出错和完成报给listener。
 * download()在调用者的线程里运行到结束
 */
public class Downloader {
	/** 磁盘空间不足的结果码 */
	private static final String NO_SPACE = "0001";

	private String url;
	private String filePath;
	private String fileName;
	private int threadCount;
	private String fid;
	private String version;
	private DownloadListener2 listener;
	private DownloadThread[] threads;
	private long[] starts;
	private volatile String error;

	public Downloader(String url, String filePath, String fileName, int threadCount, String fid, String version,
			DownloadListener2 listener) {
		this.url = url;
		this.filePath = filePath;
		this.fileName = fileName;
		this.threadCount = threadCount < 1 ? 1 : threadCount;
		this.fid = fid;
		this.version = version;
		this.listener = listener;
	}

	public void download() throws Exception {
		DownloadLog.log("download fid=" + fid + ",version=" + version + ",url=" + url);
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(UpdateChecker.connectTimeout);
		conn.setReadTimeout(UpdateChecker.readTimeout);
		// A status other than 200, or an unknown length, gives -1; getContentLength also returns
		// -1 for bodies above Integer.MAX_VALUE, so such files fail here.
		long length = conn.getResponseCode() == HttpURLConnection.HTTP_OK ? conn.getContentLength() : -1;
		conn.disconnect();
		if (length <= 0) {
			listener.onError("文件长度无效：" + length);
			return;
		}
		File dir = new File(filePath);
		dir.mkdirs();
		if (dir.getUsableSpace() < length) {
			listener.onError(NO_SPACE);
			return;
		}
		String localFile = new File(dir, fileName).getAbsolutePath();
		RandomAccessFile file = new RandomAccessFile(localFile, "rw");
		// Preallocated so that each thread can write at its own offset.
		file.setLength(length);
		file.close();

		threads = new DownloadThread[threadCount];
		starts = new long[threadCount];
		// Example: a length of 1000 and 3 threads give part 333 and boundaries 0, 333, 666 and
		// 1000; the last range absorbs the remainder.
		long part = length / threadCount;
		for (int i = 0; i < threadCount; i++) {
			starts[i] = i * part;
			long end = i == threadCount - 1 ? length : (i + 1) * part;
			threads[i] = new DownloadThread(url, localFile, starts[i], end, i, this);
			threads[i].start();
		}
		int lastProgress = -1;
		while (true) {
			boolean done = true;
			for (DownloadThread thread : threads) {
				done &= thread.finished || !thread.isAlive();
			}
			// Example: 500 of 1000 bytes gives 50; the int sum cannot overflow, because length
			// came from an int.
			int progress = (int) (getSpeed() * 100L / length);
			if (progress != lastProgress) {
				lastProgress = progress;
				listener.onProgress(progress);
			}
			if (done) {
				break;
			}
			Thread.sleep(200);
		}
		for (DownloadThread thread : threads) {
			thread.writer.close();
		}
		// An error has already reached the listener through reportError, so it is not reported
		// twice.
		if (error == null && getSpeed() >= length) {
			listener.onComplete();
		} else if (error == null) {
			listener.onError("下载未完成");
		}
	}

	/**
	 * 已下载的总字节数
	 */
	int getSpeed() {
		long total = 0;
		for (int i = 0; i < threads.length; i++) {
			total += threads[i].startPos - starts[i];
		}
		return (int) total;
	}

	void updateSpeed(int speed) {
		listener.onSpeedChanged(speed);
	}

	/**
	 * 一段下载出错：stopped为false时该段还会重连，这里把所有段停下
	 */
	void reportError(String where, String detail, String extra, boolean stopped) {
		YunLogUtil.d("Downloader--->" + where + "--->" + detail);
		if (!stopped) {
			for (DownloadThread thread : threads) {
				thread.stopped = true;
			}
		}
		// Only the first error reaches the listener; later ones are just logged.
		if (error == null) {
			error = where;
			listener.onError(where + "：" + detail);
		}
	}
}
