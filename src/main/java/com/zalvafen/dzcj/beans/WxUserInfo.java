/*
 * Logged-in user profile: ids, tokens, platform, location, names, contact details with their auth
 * flags, avatar, fee, registration and VIP times, and client type, all read-only through getters.
 */
package com.zalvafen.dzcj.beans;

/**
 * 登录用户信息，由服务器返回的 JSON 经 Gson 填充
 */
public class WxUserInfo {

	private String clientid;
	/**
	 * id is a primitive int and fee a primitive long, so both read as 0 when not filled, which
	 * cannot be told apart from a real zero.
	 */
	private int id;
	private String aniuUid;
	private String token;
	private String platform;
	private String accessToken;
	private String province;
	private String city;
	private String uid;
	private String userName;
	private String userNickname;
	/**
	 * userType, userLevel, emailAuth and mobileAuth are boxed Integer, so they stay null when not
	 * filled. Unboxing a null one into an int throws NullPointerException, so check for null
	 * first.
	 */
	private Integer userType;
	private Integer userLevel;
	private String openId;
	private String email;
	private Integer emailAuth;
	private String mobile;
	private Integer mobileAuth;
	private String qq;
	private String avatar;
	private long fee;
	/**
	 * Times are kept as strings as received; compare them only after parsing.
	 */
	private String regTime;
	private String vipStartTime;
	private String vipExpTime;
	private String clientType;

	public String getClientid() {
		return clientid;
	}

	public int getId() {
		return id;
	}

	public String getAniuUid() {
		return aniuUid;
	}

	public String getToken() {
		return token;
	}

	public String getPlatform() {
		return platform;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getUid() {
		return uid;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserNickname() {
		return userNickname;
	}

	public Integer getUserType() {
		return userType;
	}

	public Integer getUserLevel() {
		return userLevel;
	}

	public String getOpenId() {
		return openId;
	}

	public String getEmail() {
		return email;
	}

	public Integer getEmailAuth() {
		return emailAuth;
	}

	public String getMobile() {
		return mobile;
	}

	public Integer getMobileAuth() {
		return mobileAuth;
	}

	public String getQq() {
		return qq;
	}

	public String getAvatar() {
		return avatar;
	}

	public long getFee() {
		return fee;
	}

	public String getRegTime() {
		return regTime;
	}

	public String getVipStartTime() {
		return vipStartTime;
	}

	public String getVipExpTime() {
		return vipExpTime;
	}

	public String getClientType() {
		return clientType;
	}
}
