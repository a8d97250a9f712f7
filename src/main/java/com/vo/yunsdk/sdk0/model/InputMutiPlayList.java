/*
 * Bean holding a PlayModel list; the getter hands back the stored list itself, so a caller's
 * changes show up in this object.
 */
package com.vo.yunsdk.sdk0.model;

import java.util.List;

/**
 * 多段播放的输入列表，VolManager.getMutiPlayUrl把其中每个地址换成代理地址
 */
public class InputMutiPlayList {
	private List<PlayModel> playlist;

	public List<PlayModel> getPlaylist() {
		return playlist;
	}

	public void setPlaylist(List<PlayModel> playlist) {
		this.playlist = playlist;
	}

	@Override
	public String toString() {
		return "InputMutiPlayList [playlist=" + playlist + "]";
	}
}
