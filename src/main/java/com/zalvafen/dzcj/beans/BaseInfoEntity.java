package com.zalvafen.dzcj.beans;

/**
 * 带数据的服务器应答：code 为 0 表示成功，msg 为提示，数据在 info 或 data 中
 */
public class BaseInfoEntity<T> extends BaseBean {

	private T info;
	private T data;

	public T getInfo() {
		return info;
	}

	public T getData() {
		return data;
	}
}
