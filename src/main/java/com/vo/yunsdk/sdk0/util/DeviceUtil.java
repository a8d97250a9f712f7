/*
 * Reads device identifiers, returning an empty string rather than throwing when one cannot be
 * read.
 */
package com.vo.yunsdk.sdk0.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.vo.yunsdk.sdk0.log.YunLogUtil;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 设备信息：MAC地址、应用包名、IMEI
 */
public class DeviceUtil {

	/**
	 * 第一个有硬件地址的网卡的MAC，格式 aa:bb:cc:dd:ee:ff，取不到时为空串
	 */
	public static String getMac() {
		try {
			// Interfaces are taken in the order the system lists them, and those without a
			// hardware address are skipped.
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				byte[] mac = ni.getHardwareAddress();
				if (mac == null || mac.length == 0) {
					continue;
				}
				StringBuilder sb = new StringBuilder();
				for (byte b : mac) {
					if (sb.length() > 0) {
						sb.append(':');
					}
					// Masking keeps signed bytes positive: byte -1 becomes 255, written as ff.
					sb.append(String.format("%02x", b & 0xff));
				}
				return sb.toString();
			}
		} catch (Exception e) {
			YunLogUtil.e("DeviceUtil--->getMac--->" + e);
		}
		return "";
	}

	/**
	 * 应用包名，作为请求中的packname
	 */
	public static String getAppName(Context context) {
		return context.getPackageName();
	}

	/**
	 * 取不到（无权限或无电话模块）时为空串
	 */
	public static String getIMEI(Context context) {
		try {
			// A missing telephony service leaves tm null, and the exception that follows also ends
			// in the empty string.
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String imei = tm.getDeviceId();
			return imei == null ? "" : imei;
		} catch (Exception e) {
			YunLogUtil.e("DeviceUtil--->getIMEI--->" + e);
			return "";
		}
	}
}
