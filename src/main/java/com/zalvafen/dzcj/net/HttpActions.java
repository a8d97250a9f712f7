package com.zalvafen.dzcj.net;

import android.content.Context;

import com.zalvafen.dzcj.R;
import com.zalvafen.dzcj.exception.TVException;

import java.io.IOException;
import java.util.HashMap;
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

	// 消息、互动、热点资讯、版本更新与应用设置
	/** 某用户的留言，最多 size 条 */
	public String getMyMsg(String uid, String size) throws TVException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", uid);
		params.put("size", size);
		return msgRequest("GET", "msg/my", params);
	}

	/** 撤回（删除）一条留言 */
	public String getDelMyMsg(String id) throws TVException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		return msgRequest("POST", "msg/del", params);
	}

	/** 直播互动，第 pno 页，每页 psize 条 */
	public String getLiveInteract(int psize, int pno) throws TVException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("psize", String.valueOf(psize));
		params.put("pno", String.valueOf(pno));
		return msgRequest("GET", "interact/list", params);
	}

	/** 某类热点资讯，第 page 页，每页 pageSize 条 */
	public String getHotMsgList(String type, int page, int pageSize) throws TVException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", type);
		params.put("page", String.valueOf(page));
		params.put("pagesize", String.valueOf(pageSize));
		return msgRequest("GET", "hotmsg/list", params);
	}

	/** 可更新的安装包列表，最新的在前 */
	public String updateCheckAPK() throws TVException {
		return msgRequest("GET", "app/update", msgChannel());
	}

	/** 欢迎页广告设置 */
	public String checkShowSplashAd() throws TVException {
		return msgRequest("GET", "setting/splashad", msgChannel());
	}

	/** 设备是否免认证 */
	public String ignoreAuth() throws TVException {
		return msgRequest("GET", "auth/ignore", msgChannel());
	}

	/** 首页直播设置（是否播直播、线路） */
	public String checkShowBorder() throws TVException {
		return msgRequest("GET", "setting/border", msgChannel());
	}

	/** 首页二维码图片地址 */
	public String getHomeCodePrams() throws TVException {
		return msgRequest("GET", "setting/homecode", msgChannel());
	}

	private Map<String, String> msgChannel() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("channelid", CHANNELID);
		return params;
	}

	private String msgRequest(String method, String path, Map<String, String> params) throws TVException {
		try {
			return "GET".equals(method) ? get(path, params) : post(path, params);
		} catch (IOException e) {
			throw new TVException(e.getMessage(), e);
		}
	}
}
