package com.zalvafen.dzcj.beans;

/**
 * 新版本信息：name 为安装包名（不含 .apk）
 */
public class UpdateInfoEntity {

	private String appId;
	private String name;
	private String description;
	private String version;
	private int isupdate;
	private String path;

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAppName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setIsupdate(int isupdate) {
		this.isupdate = isupdate;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
