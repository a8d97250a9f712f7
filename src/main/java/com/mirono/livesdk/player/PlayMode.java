/*
 * Passed to IPlayer.startPlay to choose muted or audible playback.
 */
package com.mirono.livesdk.player;

/**
 * 播放方式：VIDEO只有画面（静音），AV有画面和声音
 */
public enum PlayMode {
	VIDEO, AV
}
