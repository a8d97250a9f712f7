package com.zalvafen.dzcj.net;

import android.content.Context;

import com.zalvafen.dzcj.R;
import com.zalvafen.dzcj.application.AppSetting;
import com.zalvafen.dzcj.beans.SigninEntity;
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

	// 用户
	/** 服务器地址下的 path 请求，网络失败包成 TVException */
	private String user(boolean post, String path, Map<String, String> params) throws TVException {
		try {
			return post ? post(path, params) : get(path, params);
		} catch (IOException e) {
			throw new TVException(mContext.getString(R.string.error_user_network), e);
		}
	}

	/** 当前登录用户的 id 与 token */
	private Map<String, String> userParams(String id) {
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
		return user(true, "user/verifyCode", params);
	}

	/** 手机号加验证码登录，应答为 WxUserInfoEntity */
	public String userLoginMobileVerifycode(String phone, String verifycode, String mac) throws TVException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("phone", phone);
		params.put("code", verifycode);
		params.put("mac", mac);
		return user(true, "user/mobileLogin", params);
	}

	/** 按 token 取用户信息 */
	public String getUserInfo(String token) throws TVException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		return user(false, "user/info", params);
	}

	/** 按 id 取当前登录用户的信息 */
	public String getUserById() throws TVException {
		return user(false, "user/byId", userParams(AppSetting.getInstance(mContext).getId() + ""));
	}

	/** 账号密码登录 */
	public String getAniuLogin(String userName, String password) throws TVException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userName", userName);
		params.put("password", password);
		return user(true, "user/login", params);
	}

	/** 按 id 取用户信息 */
	public String getAniuUserInfo(String id) throws TVException {
		return user(false, "user/byId", userParams(id));
	}

	/** 为产品（1 年、3 年）下单，应答的 data 为支付二维码地址 */
	public String wxOrderPayResult(String product) throws TVException {
		Map<String, String> params = userParams(AppSetting.getInstance(mContext).getId() + "");
		params.put("product", product);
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
