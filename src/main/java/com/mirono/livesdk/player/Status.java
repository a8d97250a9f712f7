/*
 * States that IPlayer.getCurrentStatus reports across a player's lifecycle.
 */
package com.mirono.livesdk.player;

/**
 * 播放器状态
 */
public enum Status {
	IDLE, Preparing, Prepared, Playing, Pause, Completed, Error
}
