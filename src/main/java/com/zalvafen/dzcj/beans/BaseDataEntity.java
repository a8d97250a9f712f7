/*
 * Generic reply that holds code, msg and a payload of type T, all read through getters.
 */
package com.zalvafen.dzcj.beans;

/**
 * 应答：code 为 0 时成功，数据在 data
 */
public class BaseDataEntity<T> {

	private int code;
	private String msg;
	private T data;

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public T getData() {
		return data;
	}
}
