/*
 * Deletes three fixed entries under the app's cache directory, recursing into any entry that is a
 * directory.
 */
package com.vo.yunsdk.sdk0.download;

import android.content.Context;

import com.vo.yunsdk.sdk0.log.YunLogUtil;

import java.io.File;

/**
 * 用来清除vop缓存
 */
public class CacheCleaner {

	public static void clearCache(Context context) {
		File vop = new File(context.getCacheDir() + "/vcdaemon");
		File zip = new File(context.getCacheDir() + "/vcdeamon_config.zip");
		File conf = new File(context.getCacheDir() + "/saasagent.conf");
		deleteFile(vop);
		deleteFile(zip);
		deleteFile(conf);
	}

	/**
	 * 递归删除 文件/文件夹
	 */
	public static void deleteFile(File file) {
		// A missing path is skipped. Children are removed before their directory because
		// File.delete only removes an empty directory.
		if (file.exists()) {
			if (file.isDirectory()) {
				File files[] = file.listFiles();
				YunLogUtil.d("file.getName()------------>" + file.getName());
				for (int i = 0; i < files.length; i++) {
					deleteFile(files[i]);
				}
			} 
			file.delete();
		}
	}
}
