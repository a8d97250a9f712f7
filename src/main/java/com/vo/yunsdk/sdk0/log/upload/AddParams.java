/*
 * Holds the text fields of one log-upload request and prints them through toString; the fields are
 * package-private, so other classes in this package can read them directly.
 */
package com.vo.yunsdk.sdk0.log.upload;

public class AddParams {
	String hid;
	String oemid;
	// 平台模块
	String module;  
	String fid;
	// 时间戳
	String stamp;
	String log;

	@Override
	public String toString() {
		return "AddParams [hid=" + hid + ", oemid=" + oemid + ", module="
				+ module + ", fid=" + fid + ", stamp=" + stamp + ", log=" + log
				+ "]";
	}

	public void setModule(String module) {
		this.module = module;
	}
	public void setHid(String hid) {
		this.hid = hid;
	}
	public void setOemid(String oemid) {
		this.oemid = oemid;
	}
	public void setFid(String fid) {
		this.fid = fid;
	}
	public void setStamp(String stamp) {
		this.stamp = stamp;
	}
	
	public void setLog(String log) {
	}
}
