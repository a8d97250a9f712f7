/*
 * Carries one error-code report; reportErrorCode fills it, and Gson turns its fields into the JSON
 * keys of the posted body.
 */
package com.vo.yunsdk.sdk0.model;

public class ErrorModel {
	private String desc;
	private String errcode;
	private String errid;
	private String fid;
	private String hid;
	private String module;
	/**
	 * The only numeric field, so Gson writes oemid as a JSON number, and the caller must parse its
	 * text first.
	 */
	private int oemid;
	private String stamp;
	public String getDesc() {
		return desc;
	}
	public String getErrcode() {
		return errcode;
	}
	public String getErrid() {
		return errid;
	}
	public String getFid() {
		return fid;
	}
	public String getHid() {
		return hid;
	}
	public String getModule() {
		return module;
	}
	public int getOemid() {
		return oemid;
	}
	public String getStamp() {
		return stamp;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public void setErrcode(String errcode) {
		this.errcode = errcode;
	}
	public void setErrid(String errid) {
		this.errid = errid;
	}
	public void setFid(String fid) {
		this.fid = fid;
	}
	public void setHid(String hid) {
		this.hid = hid;
	}
	public void setModule(String module) {
		this.module = module;
	}
	public void setOemid(int oemid) {
		this.oemid = oemid;
	}
	public void setStamp(String stamp) {
		this.stamp = stamp;
	}
	
	
}
