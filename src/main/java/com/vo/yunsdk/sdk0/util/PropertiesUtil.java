/*
 * Loads a properties file from assets once, in the constructor; if the load fails, the table stays
 * empty and every lookup gets its default.
 */
package com.vo.yunsdk.sdk0.util;

import android.content.Context;

import com.vo.yunsdk.sdk0.log.YunLogUtil;

import java.io.InputStream;
import java.util.Properties;

/**
 * 读取assets中的properties配置文件；读不到时每个键都取默认值
 */
public class PropertiesUtil {
	private Properties properties = new Properties();

	public PropertiesUtil(Context context, String fileName) {
		try {
			InputStream in = context.getAssets().open(fileName);
			properties.load(in);
			in.close();
		} catch (Exception e) {
			YunLogUtil.e("PropertiesUtil--->" + fileName + "--->" + e);
		}
	}

	public String getProperty(String key, String defaultValue) {
		// Trailing spaces from the file are removed here, so a stored "b  " becomes "b"; the
		// default is trimmed as well.
		return properties.getProperty(key, defaultValue).trim();
	}
}
