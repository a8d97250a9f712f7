/*
 * Supplies the fixed daemon name, the vodac process name and the two config file names to
 * ProxyConfigBase.
 */
package com.vo.yunsdk.sdk0.proxy;

public class VodacProxyConfig extends ProxyConfigBase {
	@Override
	public String getDaemonName() {
		return "vcdaemon";
	}
	@Override
	public String getVodacName() {
		return "vodac";
	}
	@Override
	public String getVodacConfigFileName() {
		return "vodac.conf";
	}
	@Override
	public String getSaasConfigFileName() {
		return "saasagent.conf";
	}
}
