/*
 * Pairs a playlist id with its ordered list of PlayModel items; toString prints both, each item
 * through its own toString.
 */
package com.vo.yunsdk.sdk0.model;

import java.util.List;

public class OutputMutiPlayList {
	private List<PlayModel> playlist;
	private String playlistId;
	public List<PlayModel> getPlaylist() {
		return playlist;
	}
	public String getPlaylistId() {
		return playlistId;
	}
	public void setPlaylist(List<PlayModel> playlist) {
		this.playlist = playlist;
	}
	public void setPlaylistId(String playlistId) {
		this.playlistId = playlistId;
	}
	@Override
	public String toString() {
		return "OutputMutiPlayList [playlistId=" + playlistId + ", playlist="
				+ playlist + "]";
	}
	
	
}
