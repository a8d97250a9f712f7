/*
 * Generic reply that carries a code and a list payload of type T, read through getters.
 */
package com.zalvafen.dzcj.beans;

/**
 * 应答：code 为 0 时成功，列表在 list
 */
public class BaseListEntity<T> {

	private int code;
	private String msg;
	private T list;

	public int getCode() {
		return code;
	}

	public T getList() {
		return list;
	}
}
