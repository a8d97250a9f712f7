/*
 * New-version description: app id, name, description, version, an int isupdate and a download
 * path. The values are set through setters, and the object is passed between components as a
 * Parcelable.
 */
package com.zalvafen.dzcj.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 新版本信息：name 为安装包名（不含 .apk）
 */
public class UpdateInfo implements Parcelable {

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

	/**
	 * Returns the name field written by setName.
	 */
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

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(appId);
		dest.writeString(name);
		dest.writeString(description);
		dest.writeString(version);
		// isupdate is the only int in the parcel and sits between version and path.
		// createFromParcel must read it with readInt at the same position, or every later value
		// shifts.
		dest.writeInt(isupdate);
		dest.writeString(path);
	}

	public static final Creator<UpdateInfo> CREATOR = new Creator<UpdateInfo>() {
		@Override
		public UpdateInfo createFromParcel(Parcel source) {
			// Fields are assigned directly, bypassing the setters. UpdateInfoEntity extends this
			// class, but this CREATOR always builds a plain UpdateInfo.
			UpdateInfo info = new UpdateInfo();
			info.appId = source.readString();
			info.name = source.readString();
			info.description = source.readString();
			info.version = source.readString();
			info.isupdate = source.readInt();
			info.path = source.readString();
			return info;
		}

		@Override
		public UpdateInfo[] newArray(int size) {
			return new UpdateInfo[size];
		}
	};
}
