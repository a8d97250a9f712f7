package com.zalvafen.dzcj.beans;

/**
 * 带数据的服务器应答：code、msg 及 data
 */
public class BaseInfoEntity<T> extends BaseBean {

	private T data;

	public T getData() {
		return data;
	}
}
