package com.mirono.livesdk.player;

/**
 * 播放器回调
 */
public interface VolMediaPlayerListener {

	/**
	 * 出错：33001 非法的播放串，33002 获取播放串出错，33003 播放器出错，33004 拉流失败，33005 拉流超时，
	 * 33006 拉流频道号不存在
	 */
	void onError(int errorCode, String errorMsg);

	/** 播放器信息，如701开始缓冲、702缓冲结束 */
	void onInfo(int what, int extra);

	void onCompletion();

	void onSeekComplete();

	/** 起播时长（毫秒） */
	void onPlayShowTime(long time);

	void onVideoSizeChanged(int width, int height);
}
