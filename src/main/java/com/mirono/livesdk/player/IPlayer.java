/*
 * Callers choose what to pull with WorkType and whether to hear it with PlayMode, then drive
 * playback with the control and query methods.
 */
package com.mirono.livesdk.player;

/**
 * 直播SDK的播放器：按token和频道号经本地代理取播放串播放，并控制播放
 */
public interface IPlayer {

	/**
	 * 拉流的业务类型，请求播放串时依次为worktype 1到5
	 */
	enum WorkType {
		PRIVATE_LIVE, NORMAL_LIVE, CDN_LIVE, LIVE_BAKC, VOD
	}

	void startPlay(String token, String cid, WorkType workType, PlayMode playMode);

	void pause();

	void resume();

	void seekTo(int msec);

	void stop();

	void reset();

	void setLooping(boolean isLooping);

	void setVolume(float left, float right);

	int getCurrentPosition();

	int getDuration();

	Status getCurrentStatus();
}
