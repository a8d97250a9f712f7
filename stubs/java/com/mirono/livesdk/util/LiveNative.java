/*
 * Stand-in for the live SDK's native library (JNI: the audio/video encoder and the transfer to the
 * local proxy), which can't be had here. It encodes and sends nothing: it takes the encoder
 * parameters, keeps whether sound is sent (audioToogle), and stopTransfer asks the proxy on the
 * given port to log the channel out (/p2p_logout with token, packname, cid and worktype, the
 * request the SDK sent before it used this call).
 */
package com.mirono.livesdk.util;

import java.net.HttpURLConnection;
import java.net.URL;

public class LiveNative {
	/** 1 while sound is sent, 0 while it is off */
	public static volatile int audioToogle = 1;

	public static void InitVideoParam(int isMuxVideo, int videoType, int isEncode, int width, int height, int fps,
			int bitrate) {
	}

	public static void InitAudioParam(int isMuxAudio, int channelCount, int sampleSize, int sampleRate) {
	}

	public static void setAudioToogle(int isOpen) {
		audioToogle = isOpen;
	}

	public static void stopTransfer(int port, String token, String packname, int cid, int worktype) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/p2p_logout?token="
					+ token + "&packname=" + packname + "&cid=" + cid + "&worktype=" + worktype).openConnection();
			conn.setConnectTimeout(3000);
			conn.setReadTimeout(3000);
			conn.getResponseCode();
			conn.disconnect();
		} catch (Exception e) {
			LogUtils.e("LiveNative--->stopTransfer--->" + e);
		}
	}
}
