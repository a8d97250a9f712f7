/*
 * Wraps each application-server endpoint in a method that builds a parameter map, sends it through
 * HttpUtils.request and returns the response body as a string. Relative paths are appended to the
 * server_url read at construction, while the two quote methods take full addresses and two others
 * only build a URL for the caller. Message and user calls turn IOException into TVException, user
 * calls with a localized message; most stock and live calls let IOException through. Calls for the
 * current user read its id, and some its token, from AppSetting at each call; channel calls read
 * the static CHANNELID.
 */
package com.zalvafen.dzcj.net;

import android.content.Context;
import android.net.Uri;

import com.zalvafen.dzcj.R;
import com.zalvafen.dzcj.application.AppSetting;
import com.zalvafen.dzcj.beans.SigninEntity;
import com.zalvafen.dzcj.exception.TVException;

import java.io.IOException;
import java.text.ParseException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 应用服务器接口：每个接口一个方法，返回应答内容。服务器地址见 res/values/net.xml 的 server_url
 */
public class HttpActions {

	/** 渠道号，启动时由 manifest 的 meta-data 设置 */
	public static String CHANNELID = SystemConfig.CHANNEL_ID;

	/**
	 * Used for string resources and for AppSetting lookups of the current user.
	 */
	private Context mContext;

	/** 服务器地址，以 / 结尾 */
	private String mServer;

	public HttpActions(Context context) {
		mContext = context;
		// The server address is read once here; the path strings below are appended to it without
		// any separator added.
		mServer = context.getString(R.string.server_url);
	}

	/**
	 * Replaces the static value for every instance; msgChannel reads it at each call, so later
	 * requests use the new value.
	 */
	public static void setCHANNELID(String channelId) {
		CHANNELID = channelId;
	}

	/** GET 服务器上的 path，参数拼在地址后 */
	private String get(String path, Map<String, String> params) throws IOException {
		// Null or empty params, or params whose values are all null, leave the address unchanged
		// because HttpUtils.encode then returns an empty string.
		return HttpUtils.request("GET", mServer + path, null, params);
	}

	/** POST 表单到服务器上的 path */
	private String post(String path, Map<String, String> params) throws IOException {
		// Always a form POST, even when params is null, which sends an empty body.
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
		// Sent as a POST through msgRequest; the other message calls use GET.
		return msgRequest("POST", "msg/del", params);
	}

	/** 直播互动，第 pno 页，每页 psize 条 */
	public String getLiveInteract(int psize, int pno) throws TVException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("psize", String.valueOf(psize));
		params.put("pno", String.valueOf(pno));
		// Page numbers are sent as decimal text, e.g. psize 20 and pno 1 give psize=20 and pno=1.
		return msgRequest("GET", "interact/list", params);
	}

	/** 某类热点资讯，第 page 页，每页 pageSize 条 */
	public String getHotMsgList(String type, int page, int pageSize) throws TVException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", type);
		params.put("page", String.valueOf(page));
		params.put("pagesize", String.valueOf(pageSize));
		// The page size goes out under the lower-case key pagesize.
		return msgRequest("GET", "hotmsg/list", params);
	}

	/** 可更新的安装包列表，最新的在前 */
	public String updateCheckAPK() throws TVException {
		// Like the four methods below, this sends only channelid as a GET parameter.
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

	/**
	 * A new map per call, holding only the current CHANNELID.
	 */
	private Map<String, String> msgChannel() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("channelid", CHANNELID);
		return params;
	}

	private String msgRequest(String method, String path, Map<String, String> params) throws TVException {
		try {
			// Only the exact string GET sends a GET; any other method, lower-case get included,
			// posts the form.
			return "GET".equals(method) ? get(path, params) : post(path, params);
		} catch (IOException e) {
			// Keeps the IOException as cause and its message as the TVException message.
			throw new TVException(e.getMessage(), e);
		}
	}

	// 股票
	/** 新浪行情地址，list= 后接一个或多个以逗号分隔的新浪代码（如 sh600000） */
	private static final String SINA_QUOTE = "http://hq.sinajs.cn/list=";

	/** 一个参数的表单 */
	private static Map<String, String> stockParams(String key, String value) {
		// Returns a new mutable map each time, so callers can add more keys without affecting
		// other calls.
		Map<String, String> params = new HashMap<String, String>();
		params.put(key, value);
		return params;
	}

	/** 带当前用户 id 的表单 */
	private Map<String, String> userStockParams() {
		// The id is converted to a string at each call, so it follows whichever user AppSetting
		// holds at that moment.
		return stockParams("uid", String.valueOf(AppSetting.getInstance(mContext).getId()));
	}

	/** 把股票加入当前用户的自选股 */
	public String addMyStock(String stockCode) throws IOException {
		Map<String, String> params = userStockParams();
		params.put("stockCode", stockCode);
		return post("addMyStock", params);
	}

	/** 按股票代码删除当前用户的自选股 */
	public String deleteMyStock(String id) throws IOException {
		Map<String, String> params = userStockParams();
		params.put("id", id);
		// Removes by the id parameter, not by stockCode.
		return post("deleteMyStock", params);
	}

	/** 股票是否已在当前用户的自选股中 */
	public String isMyStock(String stockCode) throws IOException {
		Map<String, String> params = userStockParams();
		params.put("stockCode", stockCode);
		return get("isMyStock", params);
	}

	/** 当前用户的自选股列表 */
	public String queryMyStock() throws IOException {
		return get("queryMyStock", userStockParams());
	}

	/** 按代码和名称添加自选股 */
	public String addStockByStockCode(String stockCode, String stockType) throws IOException {
		Map<String, String> params = userStockParams();
		params.put("stockCode", stockCode);
		params.put("stockType", stockType);
		return post("addStockByStockCode", params);
	}

	/** 按自选股 id 删除 */
	public String deleteStockByStockCode(String stockId) throws IOException {
		Map<String, String> params = userStockParams();
		params.put("id", stockId);
		return post("deleteStockByStockCode", params);
	}

	/** 股票列表：dp 为 "0" 时是当前用户的自选股，"1" 时是大盘指数 */
	public String getStock(String dp) throws IOException {
		Map<String, String> params = userStockParams();
		params.put("dp", dp);
		return get("getStock", params);
	}

	/** 读取一个行情地址的内容（新浪行情），各行拼成一行返回，调用方按一行解析 */
	public String getStockDetail(String url) throws IOException {
		// Uses the given address as is, without mServer. Only newline characters are removed, so a
		// two-line reply becomes one line; carriage returns stay.
		return HttpUtils.request("GET", url, null, null).replace("\n", "");
	}

	/** 新浪行情，stockList 为逗号分隔的新浪代码 */
	public String getStockByCodeFromSina(String stockList) throws IOException {
		// The code list is appended without URL-encoding, so it must already be valid in an
		// address, e.g. sh600000,sz000001.
		return HttpUtils.request("GET", SINA_QUOTE + stockList, null, null);
	}

	/** 单只股票的行情 */
	public String queryStockDetail(String stockCode) throws IOException {
		return get("queryStockDetail", stockParams("stockCode", stockCode));
	}

	/** 单只股票的图形栏目 */
	public String getStockGraphInfoByCode(String stockCode) throws IOException {
		return get("getStockGraphInfoByCode", stockParams("stockCode", stockCode));
	}

	/** 单只股票的资料 */
	public String getStockDesc(String stockCode) throws IOException {
		return get("getStockDesc", stockParams("stockCode", stockCode));
	}

	/** 大盘指数 */
	public String getMarketIndex() throws IOException {
		// Null params produce no query string, so the request goes to the bare path.
		return get("getMarketIndex", null);
	}

	/** 按代码开头模糊查询股票，应答为股票数组 */
	public String likeStockInfoByCode(String stockCode) throws IOException {
		return get("likeStockInfoByCode", stockParams("stockCode", stockCode));
	}

	/** 按代码开头模糊查询股票（新接口） */
	public String likeStockInfoByCodeNew(String stockCode) throws IOException {
		return get("likeStockInfoByCodeNew", stockParams("stockCode", stockCode));
	}

	/** 按代码或拼音查询股票 */
	public String getStockByCode(String stockCode) throws IOException {
		return get("getStockByCode", stockParams("stockCode", stockCode));
	}

	/** 把股票加入用户 uid 的自选股 */
	public String getAddMyStock(String uid, String stockCode) throws IOException {
		// Unlike addMyStock, the uid comes from the caller rather than AppSetting.
		Map<String, String> params = stockParams("uid", uid);
		params.put("stockCode", stockCode);
		return post("getAddMyStock", params);
	}

	/** 从用户 uid 的自选股中删除股票 */
	public String getDelMyStock(String uid, String stockCode) throws IOException {
		Map<String, String> params = stockParams("uid", uid);
		params.put("stockCode", stockCode);
		return post("getDelMyStock", params);
	}

	/** 用户 uid 的自选股及行情 */
	public String getMyStock(String uid) throws IOException {
		return get("getMyStock", stockParams("uid", uid));
	}

	/** 炒股一条视频的第 pno 页，每页 psize 条 */
	public String getOneStockData(String pno, String psize) throws TVException {
		Map<String, String> params = stockParams("pno", pno);
		params.put("psize", psize);
		try {
			return get("getOneStockData", params);
		} catch (IOException e) {
			// Only the message is carried over; the IOException is not set as the cause here.
			throw new TVException(e.getMessage());
		}
	}


	// 直播、节目单、点播
	/** 直播流地址（高清、标清） */
	public String getLiveStringUrl() throws IOException {
		return get("live/stream", null);
	}

	/** 直播频道的播放信息 */
	public String getLivePlayInfo(String liveId) throws IOException {
		return get("live/playinfo", liveParams("liveid", liveId));
	}

	/** 直播计划表，date 为 yyyyMMdd */
	public String getLiveSchedule(String liveId, String date) throws IOException {
		return get("live/schedule", liveParams("liveid", liveId, "date", date));
	}

	/** 今天的节目单 */
	public String getPrgschedule(String channel) throws IOException {
		return get("live/program", liveParams("channel", channel));
	}

	/** 节目的回看地址 */
	public String getScheduleInfo(String typid, String tyliveid) throws IOException {
		return get("live/replay", liveParams("typid", typid, "tyliveid", tyliveid));
	}

	/** 回看节目的点播信息，type 为 UtilOfTime.getLiveTypeByTime 的结果 */
	public String getDemandInfo(int type, String contentId, String liveId, String title,
			String startTime, String endTime) throws IOException {
		// liveParams keeps this key order in the query; a null argument such as title drops that
		// key from the request.
		return get("live/demand", liveParams("type", String.valueOf(type), "contentid", contentId,
				"liveid", liveId, "title", title, "starttime", startTime, "endtime", endTime));
	}

	/** 是否正在直播 */
	public String checkPlayStatus() throws TVException {
		try {
			// Wrapped in TVException with the cause kept, unlike the IOException-throwing live
			// calls around it.
			return get("live/status", null);
		} catch (IOException e) {
			throw new TVException(e.getMessage(), e);
		}
	}

	/** 点播节目列表 */
	public String getVodList() throws IOException {
		return get("vod/list", null);
	}

	/** 点播节目的子视频（各集） */
	public String getVodChildList(String prgId) throws IOException {
		return get("vod/children", liveParams("prgid", prgId));
	}

	/** 一集的播放地址 */
	public String getVodStream(String contentId) throws ParseException {
		try {
			return get("vod/stream", liveParams("contentid", contentId));
		} catch (IOException e) {
			// Rethrown as ParseException with error offset 0 and the IOException attached as cause
			// through initCause, so callers catch ParseException for network failures too.
			ParseException parseException = new ParseException(e.getMessage(), 0);
			parseException.initCause(e);
			throw parseException;
		}
	}

	/** 一集的播放地址（cc 源） */
	public String getCCVodStream(String contentId) throws IOException {
		return get("vod/ccstream", liveParams("contentid", contentId));
	}

	/** 一集的播放地址（sy 源） */
	public String getSyVodStream(String contentId) throws IOException {
		return get("vod/systream", liveParams("contentid", contentId));
	}

	/** 点播项的播放信息地址，由调用方请求 */
	public String qvodPlayRequest(String id) {
		// Only builds the address; no request is made. Uri.encode escapes the id, so an id with
		// spaces or & stays one parameter.
		return mServer + "vod/playitem?id=" + Uri.encode(id);
	}

	/** 收藏节目 */
	public String getCollect(String packageId) throws TVException {
		try {
			// Posts userid from AppSetting and packageid; network failures become TVException with
			// the cause kept.
			return post("collect/add", liveParams("userid", String.valueOf(AppSetting.getInstance(mContext).getId()),
					"packageid", packageId));
		} catch (IOException e) {
			throw new TVException(e.getMessage(), e);
		}
	}

	/** 我的收藏，第 pno 页，每页 psize 条 */
	public String getMyCollect(String pno, String psize) throws TVException {
		try {
			return get("collect/list", liveParams("userid", String.valueOf(AppSetting.getInstance(mContext).getId()),
					"pno", pno, "psize", psize));
		} catch (IOException e) {
			throw new TVException(e.getMessage(), e);
		}
	}

	/**
	 * Arguments alternate key, value: ("a", "1", "b", "2") gives a=1 then b=2 in that order. An
	 * odd count makes the last key read past the array and throws ArrayIndexOutOfBoundsException;
	 * a repeated key keeps its last value.
	 */
	private static Map<String, String> liveParams(String... keyValues) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		for (int i = 0; i < keyValues.length; i += 2) {
			params.put(keyValues[i], keyValues[i + 1]);
		}
		return params;
	}


	// 用户
	/** 服务器地址下的 path 请求，网络失败包成 TVException */
	private String user(boolean post, String path, Map<String, String> params) throws TVException {
		try {
			return post ? post(path, params) : get(path, params);
		} catch (IOException e) {
			// The localized error_user_network text replaces the IOException message, which stays
			// reachable as the cause.
			throw new TVException(mContext.getString(R.string.error_user_network), e);
		}
	}

	/** 当前登录用户的 id 与 token */
	private Map<String, String> userParams(String id) {
		// The token is read from AppSetting at each call; the id is whatever the caller passes.
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		params.put("token", AppSetting.getInstance(mContext).getAccessToken());
		return params;
	}

	/** 取一个游客 token，应答即 token */
	public String getToken() throws TVException {
		return user(false, "user/token", null);
	}

	/** 以本机保存的用户 id 与 token 登录，应答为 Token */
	public String loginUuid() throws TVException {
		Map<String, String> params = new HashMap<String, String>();
		// Both values come from the SigninEntity singleton, read at call time.
		params.put("uuid", SigninEntity.getInstance().getUuid());
		params.put("token", SigninEntity.getInstance().getToken());
		return user(false, "user/loginUuid", params);
	}

	/** 扫码登录的二维码地址，应答为 WxUrlEntity */
	public String getTestLoginPrams() throws TVException {
		return user(false, "user/qrLogin", null);
	}

	/** 向手机号发送验证码 */
	public String userGetVerifyCode(String phone, String type) throws TVException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("phone", phone);
		params.put("type", type);
		// Sent as a POST; phone and type go in the form body.
		return user(true, "user/verifyCode", params);
	}

	/** 手机号加验证码登录，应答为 WxUserInfoEntity */
	public String userLoginMobileVerifycode(String phone, String verifycode, String mac) throws TVException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("phone", phone);
		params.put("code", verifycode);
		params.put("mac", mac);
		// Posts phone, code and mac; the verification code travels under the key code.
		return user(true, "user/mobileLogin", params);
	}

	/** 按 token 取用户信息 */
	public String getUserInfo(String token) throws TVException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		// The token is the caller's, not the one stored in AppSetting.
		return user(false, "user/info", params);
	}

	/** 按 id 取当前登录用户的信息 */
	public String getUserById() throws TVException {
		// The same user/byId request as getAniuUserInfo, with the id taken from AppSetting.
		return user(false, "user/byId", userParams(AppSetting.getInstance(mContext).getId() + ""));
	}

	/** 账号密码登录 */
	public String getAniuLogin(String userName, String password) throws TVException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userName", userName);
		params.put("password", password);
		// The credentials are sent as a POST form body, not in the address.
		return user(true, "user/login", params);
	}

	/** 按 id 取用户信息 */
	public String getAniuUserInfo(String id) throws TVException {
		return user(false, "user/byId", userParams(id));
	}

	/** 产品（1 年、3 年）的支付二维码图片地址，请求这张图即为该产品下单；t 让每次打开都是新订单 */
	public String wxOrderPayResult(String product) throws TVException {
		Map<String, String> params = userParams(AppSetting.getInstance(mContext).getId() + "");
		params.put("product", product);
		// The current millisecond time makes each built address different.
		params.put("t", String.valueOf(System.currentTimeMillis()));
		try {
			// Only the address is returned; the image request itself is made by whoever loads it.
			// HashMap order means the parameter order in the query is not fixed.
			return mServer + "user/payQrImg?" + HttpUtils.encode(params);
		} catch (IOException e) {
			// encode declares IOException for its UTF-8 encoding; it is wrapped like the other
			// user failures but keeps the original message.
			throw new TVException(e.getMessage(), e);
		}
	}

	/** 为产品（1 年、3 年）下单，应答的 data 为支付二维码的内容（支付地址） */
	public String wxOrderPayQRcode(String product) throws TVException {
		Map<String, String> params = userParams(AppSetting.getInstance(mContext).getId() + "");
		params.put("product", product);
		// Same id, token and product as wxOrderPayResult but sent as a GET through user(), without
		// t.
		return user(false, "user/payQr", params);
	}

	/** 订单的支付信息 */
	public String getPayOrderInfo(String code) throws TVException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("order", code);
		return user(false, "user/payOrder", params);
	}

	/** 渠道二维码，应答的 data 为图片地址 */
	public String getQRChannel(String id) throws TVException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("channel", id);
		return user(false, "user/channelQr", params);
	}

	/** 激活码激活 */
	public String carActive(String cardKey) throws TVException {
		Map<String, String> params = userParams(AppSetting.getInstance(mContext).getId() + "");
		params.put("key", cardKey);
		return user(true, "user/cardActive", params);
	}
}
