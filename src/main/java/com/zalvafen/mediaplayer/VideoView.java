/*
 * Holds the error listener for playback shown in this SurfaceView. init stores the listener and
 * keeps the screen on while the view is shown, and getOnErrorListener gives it back to classes in
 * the same package.
 */
package com.zalvafen.mediaplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * 播放画面：Mediaplayer 在它的 Surface 上播放（setContentView）
 */
public class VideoView extends SurfaceView {

	private MediaPlayer.OnErrorListener mOnErrorListener;

	public VideoView(Context context) {
		super(context);
	}

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 播放出错且未被处理时，交给 mOnErrorListener 恢复
	 */
	public void init(MediaPlayer.OnErrorListener mOnErrorListener) {
		this.mOnErrorListener = mOnErrorListener;
		setKeepScreenOn(true);
	}

	/**
	 * Returns null until init has been called.
	 */
	MediaPlayer.OnErrorListener getOnErrorListener() {
		return mOnErrorListener;
	}
}
