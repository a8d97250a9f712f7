/*
 * Describes one playable item: its url, its start and end markers, and string flags for advert and
 * seeking that are compared against the public "1" and "0" constants.
 */
package com.vo.yunsdk.sdk0.model;

public class PlayModel {
	public static String ALLOW_SEEK = "1";
	public static String NOT_ALLOW_SEEK = "0";
	public static String IS_AD = "1";
	public static String NOT_AD = "0";
	private String url;
	/**
	 * A new item starts at "0", ends at "-1", is not an advert and allows seeking until the
	 * setters change it.
	 */
	private String starttime = "0";
	private String endtime = "-1";
	private String isAd = PlayModel.NOT_AD;
	private String canSeek=PlayModel.ALLOW_SEEK;
	
	public String getCanSeek() {
		return canSeek;
	}
	public String getEndtime() {
		return endtime;
	}
	public String getIsAd() {
		return isAd;
	}
	public String getStarttime() {
		return starttime;
	}
	public String getUrl() {
		return url;
	}
	public void setCanSeek(String canSeek) {
		this.canSeek = canSeek;
	}
	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}
	public void setIsAd(String isAd) {
		this.isAd = isAd;
	}
	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	@Override
	public String toString() {
		return "PlayModel [url=" + url + ", starttime=" + starttime
				+ ", endtime=" + endtime + ", isAd=" + isAd + ", canSeek="
				+ canSeek + "]";
	}


}
