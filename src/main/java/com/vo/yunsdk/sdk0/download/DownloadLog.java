/*
 * Sends download messages to YunLogUtil.d under the fixed tag Download.
 */
package com.vo.yunsdk.sdk0.download;

import com.vo.yunsdk.sdk0.log.YunLogUtil;

/**
 * 下载过程的日志
 */
public class DownloadLog {
	public static void log(String msg) {
		YunLogUtil.d("Download", msg);
	}
}
