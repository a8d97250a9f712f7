/*
 * Checked exception with a message and, optionally, the underlying cause.
 */
package com.zalvafen.dzcj.exception;

/**
 * 请求服务器失败（网络错误或服务器返回错误）
 */
public class TVException extends Exception {

	public TVException(String message) {
		super(message);
	}

	public TVException(String message, Throwable cause) {
		super(message, cause);
	}
}
