/*
 * Message-list response: success flag, server text msg, and data holding the messages with their
 * total.
 */
package com.zalvafen.dzcj.beans;

/**
 * 我的留言接口应答
 */
public class MsgEntity {

	private boolean success;
	private String msg;
	private MyMsgContact data;

	public boolean getSuccess() {
		return success;
	}

	public String getMsg() {
		return msg;
	}

	public MyMsgContact getData() {
		return data;
	}
}
