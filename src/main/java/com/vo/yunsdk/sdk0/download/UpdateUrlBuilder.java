/*
 * Builds the GET URL for the version check. It takes a base URL from configuration when one is
 * set, or a built-in default otherwise, and appends seven query parameters. The base is kept in a
 * static field read by both public methods.
 */
package com.vo.yunsdk.sdk0.download;

import android.content.Context;
import android.text.TextUtils;

import com.vo.yunsdk.sdk0.Config;

/**
 * 拼接Get请求地址的工具
 */
public class UpdateUrlBuilder {
	/**
	 * Shared state: calling buildCheckUrl directly uses whatever base the last fetchCheckUrl left
	 * here, or the initial default.
	 */
	private static String updateUrl = "http://update.example/interface/appplatform_IncrementInfo_update.htm";

	
	public static String fetchCheckUrl( Context context,String hid, String oemid, String packagename, String version,
			String systype, String sysversion, String uid){
		try {

			// Any exception while reading the config also falls back to the default base.
			String daemon_upgrade = Config.GetInstance().getDaemon_upgrade(context);
		
			if(!TextUtils.isEmpty(daemon_upgrade)){
				updateUrl=daemon_upgrade;
			}else{
				updateUrl = "http://update.example/interface/appplatform_IncrementInfo_update.htm";
			}
			
		} catch (Exception e) {
			updateUrl = "http://update.example/interface/appplatform_IncrementInfo_update.htm";
		}
			

		return buildCheckUrl(hid, oemid, packagename, version, systype, sysversion, uid);
	}

	// null转为空串
	private static String nullToEmpty(String str) {
		return str == null ? "" : str;
	}

	/**
	 * 拼接版本检测的Get请求地址
	 *  
	 * @return url
	 */
	public static String buildCheckUrl(String hid, String oemid, String packagename, String version,
			String systype, String sysversion, String uid) {
		StringBuffer sb = new StringBuffer();
		// Values go in as given, with null turned into empty text; for example hid null and oemid
		// "7" give "?hid=&oemid=7&packagename=..." through to uid.
		sb.append(updateUrl).append("?")
				.append("hid=" + nullToEmpty(hid)).append("&")
				.append("oemid=" + nullToEmpty(oemid)).append("&")
				.append("packagename=" + nullToEmpty(packagename)).append("&")
				.append("version=" + nullToEmpty(version)).append("&")
				.append("systype=" + nullToEmpty(systype)).append("&")
				.append("sysversion=" + nullToEmpty(sysversion)).append("&")
				.append("uid=" + nullToEmpty(uid));
		return sb.toString();
	}
}
