/*
 * Downloads one byte range of a remote file into a shared local file. It resumes from startPos
 * with an HTTP Range header and writes through a RandomFileWriter that is positioned at that
 * offset. The owning Downloader supplies an aggregate byte count through getSpeed, receives speed
 * updates and error reports, and can end the thread early through stopDownload. startPos advances
 * with every write, so after a dropped connection the next pass of the outer loop requests only
 * the bytes that remain.
 */
package com.vo.yunsdk.sdk0.download;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;

public class DownloadThread extends Thread {
	/**
	 * startPos is the next byte to fetch and moves forward as data is written; both loops stop
	 * once it reaches endPos.
	 */
	long startPos,endPos;
	String url;
	Downloader listener;
	int threadIndex;
	boolean finished = false;
	/**
	 * volatile so that a stopDownload call from another thread is seen by the read loop.
	 */
	volatile boolean stopped = false;
	RandomFileWriter writer = null;
	/**
	 * Last aggregate byte count taken from listener.getSpeed. The difference from the next sample
	 * gives the bytes gained over about one second.
	 */
	private int lastSpeed = 0;
	public DownloadThread(String remoteUrl,  String localFile, long startPos, long endPos, int threadIndex,
			Downloader listener) {
				this.url = remoteUrl;
				
				this.startPos = startPos;
				this.endPos = endPos;
				this.threadIndex = threadIndex;
				this.listener = listener;
				
				// Opening the writer here seeks it to startPos, so each thread's writes land at
				// its own offset in the same file.
				writer = new RandomFileWriter(localFile, this.startPos);
	}
	
	/**
	 * Joins the stack trace and then each nested cause into one string for reportError. Any
	 * failure while formatting yields the empty string.
	 */
	private String stackTraceToString(Exception e){
		String expStr = "";
		try{
			Writer writer = new StringWriter();
			PrintWriter printWriter = new PrintWriter(writer);
			e.printStackTrace(printWriter);
			Throwable cause = e.getCause();
			while (cause != null) {
				cause.printStackTrace(printWriter);
				cause = cause.getCause();
			}
			printWriter.close();
			expStr = writer.toString();
			writer.close();
		}
		catch (Exception e2){
		}
		
		return expStr;
	}
	
	private void disconnectQuietly(HttpURLConnection conn){
		if(conn != null){
			try{
				conn.disconnect();
			}
			catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Sets the flag before closing the file so that the read loop exits on its next check.
	 */
	protected void stopDownload(){
		stopped = true;
		writer.close();
	}
	@Override
	public void run() {
		// An empty range, or a stop before the thread starts, marks the thread finished at once.
		if (startPos >= endPos || stopped){
			DownloadLog.log("don't need download");
			finished = true;
			return;
		}
		
		HttpURLConnection conn =null;
		
		// Each pass opens a fresh connection from the current startPos, so a pass that is cut
		// short resumes where the last write ended.
		while (startPos < endPos && !stopped) {
			
			try {
				
				long lastTime = System.currentTimeMillis();
				URL url_ = new URL(this.url);
				conn = (HttpURLConnection) url_.openConnection();
				conn.setConnectTimeout(10000);
				conn.setReadTimeout(10000);
				conn.setRequestProperty("User-Agent", "NetFox");
				// 设置断点续传的开始位置
				String sProperty = "bytes=" + startPos + "-";
				conn.setRequestProperty("Range", sProperty);
				DownloadLog.log(sProperty);
				InputStream in = conn.getInputStream();

				byte[] buffer = new byte[1024*2];
				int offset = 0;
				// 读取网络文件
				while ((offset = in.read(buffer, 0, 1024*2)) > 0 && startPos < endPos && !stopped) {
					startPos += writer.write(buffer, 0, offset);
					// After more than 1000 ms, the rate is the change in the listener's count
					// since the last sample. For example, 3,145,728 then 3,670,016 bytes logs 512
					// KB/s.
					if (System.currentTimeMillis() - lastTime > 1000) {
						int currentDownByte = listener.getSpeed();
						DownloadLog.log("yun -->> downloadSpeed :"+(currentDownByte - lastSpeed) / 1024+"KB/s");
						lastSpeed = currentDownByte;
						listener.updateSpeed(lastSpeed);
						lastTime = System.currentTimeMillis();
					}
					// The 2 ms pause per 2 KB chunk holds each thread to at most about 1 MB/s.
					Thread.sleep(2);
				}
				in.close();
				disconnectQuietly(conn);
				DownloadLog.log("yun -->>Thread " + this.threadIndex + " is over!");
				// This is also set when the stream ends before endPos; the outer loop then
				// reconnects for the rest.
				finished = true;
				

			}catch (SocketTimeoutException e) {
				stopDownload();
				disconnectQuietly(conn);
				writer.close();
				listener.reportError("DownloadThread1", stackTraceToString(e), null, true);
				e.printStackTrace();
			} catch (MalformedURLException e) {
				disconnectQuietly(conn);
				writer.close();
				listener.reportError("DownloadThread2", stackTraceToString(e), null, false);
				e.printStackTrace();
			} catch (IOException e) {
				stopped = true;
				disconnectQuietly(conn);
				writer.close();
				listener.reportError("DownloadThread3", stackTraceToString(e), null, false);
				e.printStackTrace();
			} catch (Exception e) {
				disconnectQuietly(conn);
				writer.close();
				listener.reportError("DownloadThread4", stackTraceToString(e), null, false);
				e.printStackTrace();
			}
		}

		
	}

}
