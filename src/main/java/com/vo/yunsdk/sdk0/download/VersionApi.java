/*
 * Lazily created shared entry point that turns a request URL into parsed results, making a fresh
 * parser for each request.
 */
package com.vo.yunsdk.sdk0.download;

public class VersionApi {

	private static VersionApi instance = null;

	/**
	 * 单例模式
	 * @return
	 */
	public static VersionApi getInstance() {
		if (instance == null) {
			instance = new VersionApi();
		}
		return instance;
	}

	/**
	 * 根据url获取返回结果
	 * @param url:Get请求url
	 * @return UpdateInfo 返回结果
	 */
	public UpdateInfo requestVersion(String url) {
		// UpdateChecker calls this from its check thread; a new UpdateInfoParser is made each
		// time.
		return new UpdateInfoParser().getUpdateInfo(url);
	}
	
	public VersionInfo requestConfig(String url) {
		return new VersionParser().fetchVersionInfo(url);
	}

}
