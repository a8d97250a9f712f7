package com.zalvafen.dzcj.net;

import android.content.Context;

import com.zalvafen.dzcj.R;

import java.io.IOException;
import java.util.Map;

/**
 * 应用服务器接口：每个接口一个方法，返回应答内容。服务器地址见 res/values/net.xml 的 server_url
 */
public class HttpActions {

	/** 渠道号，启动时由 manifest 的 meta-data 设置 */
	public static String CHANNELID = SystemConfig.CHANNEL_ID;

	private Context mContext;

	/** 服务器地址，以 / 结尾 */
	private String mServer;

	public HttpActions(Context context) {
		mContext = context;
		mServer = context.getString(R.string.server_url);
	}

	public static void setCHANNELID(String channelId) {
		CHANNELID = channelId;
	}

	/** GET 服务器上的 path，参数拼在地址后 */
	private String get(String path, Map<String, String> params) throws IOException {
		return HttpUtils.request("GET", mServer + path, null, params);
	}

	/** POST 表单到服务器上的 path */
	private String post(String path, Map<String, String> params) throws IOException {
		return HttpUtils.request("POST", mServer + path, null, params);
	}
}
