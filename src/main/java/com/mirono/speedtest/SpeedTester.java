/*
 * Each startTest call starts its own background thread and returns at once. A failed download or
 * read is logged, and nothing is posted.
 */
package com.mirono.speedtest;

import com.vo.yunsdk.sdk0.log.YunLogUtil;
import com.vo.yunsdk.sdk0.util.NetUtil;

import java.io.InputStream;

/**
 * 测速：在后台线程下载getUrl的内容计算速度（KB/s），再把结果POST到postUrl
 */
public class SpeedTester {

	public void startTest(final String getUrl, final String postUrl) {
		new Thread("speedtest") {
			@Override
			public void run() {
				// Timing starts before connecting, so connection setup counts toward the measured
				// time.
				long begin = System.currentTimeMillis();
				InputStream in = NetUtil.connectServer(getUrl, 1, 5, 20);
				if (in == null) {
					YunLogUtil.i("SpeedTester--->测速下载失败--->" + getUrl);
					return;
				}
				long bytes = 0;
				try {
					byte[] buffer = new byte[8192];
					int n;
					while ((n = in.read(buffer)) != -1) {
						bytes += n;
					}
					in.close();
				} catch (Exception e) {
					YunLogUtil.i("SpeedTester--->" + e);
					try {
						in.close();
					} catch (Exception ignored) {
					}
					return;
				}
				// Held to at least 1 ms so the division below can never be by zero.
				long millis = Math.max(1, System.currentTimeMillis() - begin);
				// Integer KB/s: 2,048,000 bytes in 2,000 ms gives 2048000*1000/1024/2000 = 1000.
				long speed = bytes * 1000 / 1024 / millis;
				YunLogUtil.i("SpeedTester--->speed::" + speed + "KB/s");
				NetUtil.doPost(postUrl, "speed=" + speed + "&bytes=" + bytes + "&millis=" + millis,
						new StringBuffer(), 1, 5, 5);
			}
		}.start();
	}
}
