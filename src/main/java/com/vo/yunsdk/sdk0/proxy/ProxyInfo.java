/*
 * Built by ProxyManager.getProxyInfo from the /info reply and never changed afterwards; a field is
 * null when its key was missing from that reply.
 */
package com.vo.yunsdk.sdk0.proxy;

/**
 * 代理报告的自身信息：版本、oemid、设备号
 */
public class ProxyInfo {
	private String version;
	private String oemid;
	private String hid;

	public ProxyInfo(String version, String oemid, String hid) {
		this.version = version;
		this.oemid = oemid;
		this.hid = hid;
	}

	public String getVersion() {
		return version;
	}

	public String getOemid() {
		return oemid;
	}

	public String getHid() {
		return hid;
	}

	@Override
	public String toString() {
		return "ProxyInfo [version=" + version + ", oemid=" + oemid + ", hid=" + hid + "]";
	}
}
