package com.zalvafen.dzcj.net;

/**
 * 系统配置常量
 */
public class SystemConfig {

	/** 渠道号（与 BuildConfig 的渠道 _800302 一致） */
	public static final String CHANNEL_ID = "800302";

	/** 免费直播频道 id */
	public static final String LIVE_ID_FREE = "001";

	/** 版本更新接口（update.example 由 stubs/hosts 指向本机） */
	public static final String DZ_VERSION_UPDATE = "http://update.example/dzcj/version/update";
}
