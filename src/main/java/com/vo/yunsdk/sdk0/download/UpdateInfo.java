/*
 * Serializable bean for one update-check response. UpdateInfoParser fills it from the attributes
 * of the UpdateInfo tag and from the text of the url and Introduction tags, then attaches the
 * DataResult parsed alongside. Only dataResult, url, appName, currentVersion and fid have getters;
 * the other fields have setters only.
 */
package com.vo.yunsdk.sdk0.download;

import java.io.Serializable;

/**
 * 功能：封装查询升级接口返回的数据<UpdateInfo>标签数据
 */

public class UpdateInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Filled from the attribute spelled "updateAvailabe" and kept as the raw string, without
	 * conversion to a boolean.
	 */
	private String  updateAvailable;	//是否有可用更新
	private String  currentVersion;		//当前版本
	private String  updateStyle;		//必须更新的标识
	private String  fid;				//文件ID
	private String  updateTime;			//更新时间
	private String  url;				//文件URL
	/**
	 * Kept as the string sent; no unit or number parsing is done here.
	 */
	private String  appSize;			//文件大小
	private String  introduction;		//介绍
	private String  sendTime;			//发送时间
	private String  appId;				//应用ID
	private String  appName;			//应用名称
	private String  packageName;		//应用包名称
	private String  sysType;			//手机系统类型
	private String  sysVersion;			//手机系统版本
	/**
	 * Set only when a DataResult end tag arrives after the UpdateInfo tag has been seen; otherwise
	 * it stays null.
	 */
	private  DataResult dataResult;		//返回结果

	public DataResult getDataResult() {
		return dataResult;
	}

	public void setDataResult(DataResult dataResult) {
		this.dataResult = dataResult;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	
	public String getUrl() {
		return url;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}
	/**
	 * 返回应用名称
	 */
	public String getAppName() {
		return appName;
	}


	public void setAppId(String appId) {
		this.appId = appId;
	}


	public String getCurrentVersion() {
		return currentVersion;
	}

	/**
	 * 设置应用名称
	 */
	public void setAppName(String appName) {
		this.appName = appName;
	}


	public String getFid() {
		return fid;
	}

	public void setUpdateAvailable(String UpdateAvailabe) {
		this.updateAvailable = UpdateAvailabe;
	}

	public void setCurrentVersion(String CurrentVersion) {
		this.currentVersion = CurrentVersion;
	}

	public void setUpdateStyle(String UpdateStyle) {
		this.updateStyle = UpdateStyle;
	}

	public void setFid(String Fid) {
		this.fid = Fid;
	}

	public void setUpdateTime(String UpdateTime) {
		this.updateTime = UpdateTime;
	}

	
	public void setAppSize(String appSize) {
		this.appSize = appSize;
	}

	/**
	 * 设置应用包名
	 */
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void setSendTime(String SendTime) {
		this.sendTime = SendTime;
	}

	public void setSysType(String SysType) {
		this.sysType = SysType;
	}

	public void setSysVersion(String SysVersion) {
		this.sysVersion = SysVersion;
	}

	
}
