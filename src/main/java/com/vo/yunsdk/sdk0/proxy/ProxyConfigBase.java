/*
 * Subclasses name the proxy files that ProxyManager copies from assets, passes to the proxy and
 * deletes.
 */
package com.vo.yunsdk.sdk0.proxy;

/**
 * 代理程序的文件名：守护进程、代理程序及其两个配置文件
 */
public abstract class ProxyConfigBase {
	public abstract String getDaemonName();

	public abstract String getVodacName();

	public abstract String getVodacConfigFileName();

	public abstract String getSaasConfigFileName();
}
