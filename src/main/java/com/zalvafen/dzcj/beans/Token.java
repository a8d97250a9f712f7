/*
 * Device login response holding uid, uuid, token, an int bind, nickname, account number and bound
 * phone. With no setters, callers can only read it.
 */
package com.zalvafen.dzcj.beans;

/**
 * 设备登录应答
 */
public class Token {

	private String uid;
	private String uuid;
	private String token;
	private int bind;
	private String nickName;
	private String accountNo;
	private String bindPhone;

	public String getUid() {
		return uid;
	}

	public String getUuid() {
		return uuid;
	}

	public String getToken() {
		return token;
	}

	public int getBind() {
		return bind;
	}

	public String getNickName() {
		return nickName;
	}

	public String getAccountNo() {
		return accountNo;
	}

	public String getBindPhone() {
		return bindPhone;
	}
}
