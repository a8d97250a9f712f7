/*
 * Returns the active network's ConnectivityManager type, or -1 when there is no active network or
 * it is not connected.
 */
package com.vo.yunsdk.sdk0.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络类型
 */
public class NetworkUtil {

	/**
	 * 当前网络的类型（ConnectivityManager.TYPE_*），无网络时为 -1
	 */
	public static int getNetype(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return -1;
		}
		return info.getType();
	}
}
