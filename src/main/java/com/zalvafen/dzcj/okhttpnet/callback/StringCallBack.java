/*
 * Callback pair receiving a response body string, or the failed call and its exception.
 */
package com.zalvafen.dzcj.okhttpnet.callback;

import okhttp3.Call;

/**
 * 以字符串返回应答内容的回调，在主线程调用
 */
public abstract class StringCallBack {

	/** 请求失败或状态码不是 2xx */
	public abstract void onError(Call call, Exception e);

	public abstract void onResponse(String response);
}
