package com.zalvafen.dzcj.beans;

/**
 * 服务器应答的公共部分：code 为 0 表示成功，msg 为提示信息
 */
public class BaseBean {

	private int code;
	private String msg;

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}
}
