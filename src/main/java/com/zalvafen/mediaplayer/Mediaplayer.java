/*
 * A process-wide wrapper around Android's MediaPlayer that renders on a VideoView's SurfaceHolder.
 * playNewVideo releases any current player and builds a new one whose callbacks drive mState; it
 * prepares asynchronously with the URL and start time from PlayData. While PLAYING, a runnable on
 * the main-thread Handler samples the position every second into mPreviousPosition, which retry
 * resumes from. Errors go to mOnErrorListener first, then mRecoveryListener. Unless setContentView
 * has supplied a valid surface, the player gets no display.
 */
package com.zalvafen.mediaplayer;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.ViewGroup;

import com.zalvafen.dzcj.utils.ULog;
import com.zalvafen.mediaplayer.data.PlayData;

import java.io.IOException;

/**
 * 播放器（单例）：在 VideoView 的 Surface 上用 MediaPlayer 播放 PlayData 当前选中的地址，
 * 从 PlayData 的播放时间开始；播放中每秒报告一次进度
 */
public class Mediaplayer implements SurfaceHolder.Callback {

	/**
	 * SEEKING is entered only by seekToTimeInterval and left in onSeekComplete; COMPLETED and
	 * ERROR last until playNewVideo, stop or release.
	 */
	public enum PLAYSTATE {
		IDLE, PREPARING, PLAYING, PAUSED, SEEKING, COMPLETED, ERROR
	}

	/**
	 * Milliseconds between position samples taken by mPositionUpdate.
	 */
	private static final int POSITION_UPDATE_INTERVAL = 1000;

	/**
	 * Created on the first getInstance and kept for as long as the class is loaded.
	 */
	private static Mediaplayer mMediaplayer;

	/**
	 * Bound to the main looper, so position samples run on the UI thread whichever thread started
	 * playback.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private MediaPlayer mPlayer;
	private VideoView mVideoView;
	private PLAYSTATE mState = PLAYSTATE.IDLE;
	/**
	 * Kept in step with the VideoView's surface; playNewVideo attaches the display only when it is
	 * true.
	 */
	private boolean mSurfaceCreated;
	private boolean mSpecialTimeStmap;
	/**
	 * Last known position in ms: taken from PlayData for each new video, then updated by the
	 * sampler, by pause, by release while PLAYING or PAUSED, and by a finished seek; retry resumes
	 * from it.
	 */
	private int mPreviousPosition;
	/**
	 * Target of the latest seek; further seeks made while SEEKING step from it rather than from
	 * the player's reported position.
	 */
	private int mLoadingPosition;

	/** 出错且 mOnErrorListener 未处理时的恢复 */
	private MediaPlayer.OnErrorListener mRecoveryListener;
	private MediaPlayer.OnErrorListener mOnErrorListener;
	private MediaPlayer.OnCompletionListener mOnCompletionListener;
	private MediaPlayer.OnInfoListener mOnInfoListener;
	private MediaPlayer.OnPreparedListener mOnPreparedListener;
	private OnSurfaceCreatedListener mOnSurfaceCreatedListener;
	private OnCurrentPositionUpdateListener mOnCurrentPositionUpdateListener;
	private OnLoadingListener mOnLoadingListener;
	private OnSwitchListener mOnSwitchListener;
	private OnSeekListener mOnSeekListener;
	private OnPlayNewVideoListener mOnPlayNewVideoListener;
	private OnDurationUpdateListener mOnDurationUpdateListener;
	private OnPlayPauseStateChagedListener mOnPlayPauseStateChagedListener;

	private Mediaplayer() {
	}

	/**
	 * Every call replaces mRecoveryListener, even with null, so the latest caller's handler
	 * applies until setContentView finds one on the VideoView.
	 */
	public static Mediaplayer getInstance(MediaPlayer.OnErrorListener onErrorListener) {
		if (mMediaplayer == null) {
			mMediaplayer = new Mediaplayer();
		}
		mMediaplayer.mRecoveryListener = onErrorListener;
		return mMediaplayer;
	}

	/** 是否按特殊时间戳计时（本应用关闭） */
	public void setSpecialTimeStmap(boolean specialTimeStmap) {
		mSpecialTimeStmap = specialTimeStmap;
	}

	/** 在 videoView 上播放；它的 Surface 建好时通知 OnSurfaceCreatedListener */
	public void setContentView(VideoView videoView) {
		// Removing the callback from the old holder keeps surface events from a previous view from
		// releasing the player.
		if (mVideoView != null) {
			mVideoView.getHolder().removeCallback(this);
		}
		mVideoView = videoView;
		// An error listener already set on the VideoView takes precedence over the one given to
		// getInstance.
		if (videoView.getOnErrorListener() != null) {
			mRecoveryListener = videoView.getOnErrorListener();
		}
		// Checked directly because adding the callback does not report a surface that already
		// exists through surfaceCreated.
		mSurfaceCreated = videoView.getHolder().getSurface() != null && videoView.getHolder().getSurface().isValid();
		videoView.getHolder().addCallback(this);
	}

	public boolean isSurfaceViewCreated() {
		return mSurfaceCreated;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Only the flag and the listener are updated; a player prepared earlier without a display
		// is not attached here.
		mSurfaceCreated = true;
		if (mOnSurfaceCreatedListener != null) {
			mOnSurfaceCreatedListener.onSurfaceViewCreated();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		mSurfaceCreated = false;
		// Losing the surface tears down the player; release saves the position first when PLAYING
		// or PAUSED, so retry can resume there.
		release();
	}

	/** 播放 PlayData 当前选中的地址，从它的播放时间开始 */
	public void playNewVideo() {
		PlayData playData = PlayData.getInstance();
		// Releasing first means only one native player exists at a time.
		release();
		mPlayer = new MediaPlayer();
		mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				if (mOnDurationUpdateListener != null) {
					mOnDurationUpdateListener.onDurationUpdate(mp.getDuration());
				}
				int playTime = PlayData.getInstance().getPlayTime();
				// Live content is never sought; other content with a saved time above zero seeks
				// there before starting.
				if (playTime > 0 && !PlayData.getInstance().isLive()) {
					mp.seekTo(playTime);
				}
				mp.start();
				mState = PLAYSTATE.PLAYING;
				loaded();
				// Starts the sampler chain, which stops itself once mState leaves PLAYING.
				mHandler.post(mPositionUpdate);
				if (mOnPreparedListener != null) {
					mOnPreparedListener.onPrepared(mp);
				}
			}
		});
		mPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
			@Override
			public boolean onInfo(MediaPlayer mp, int what, int extra) {
				// Buffering start reports 0 percent and buffering end reports loaded;
				// mOnInfoListener then decides whether the info counts as handled.
				if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START && mOnLoadingListener != null) {
					mOnLoadingListener.onLoading(0);
				} else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
					loaded();
				}
				return mOnInfoListener != null && mOnInfoListener.onInfo(mp, what, extra);
			}
		});
		mPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
			@Override
			public void onSeekComplete(MediaPlayer mp) {
				// Seeks not started by seekToTimeInterval, such as the resume seek in onPrepared,
				// complete while mState is not SEEKING and are ignored.
				if (mState == PLAYSTATE.SEEKING) {
					mState = mp.isPlaying() ? PLAYSTATE.PLAYING : PLAYSTATE.PAUSED;
					// The seek target becomes the remembered position, so retry resumes where the
					// user jumped to.
					mPreviousPosition = mLoadingPosition;
					if (mState == PLAYSTATE.PLAYING) {
						// Removing before posting keeps a single sampler chain running.
						mHandler.removeCallbacks(mPositionUpdate);
						mHandler.post(mPositionUpdate);
					}
				}
			}
		});
		mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				mState = PLAYSTATE.COMPLETED;
				mHandler.removeCallbacks(mPositionUpdate);
				if (mOnCompletionListener != null) {
					mOnCompletionListener.onCompletion(mp);
				}
			}
		});
		mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				return error(mp, what, extra);
			}
		});
		// State and position are set before any listener runs or the data source is set, so
		// listeners see a fresh PREPARING player.
		mState = PLAYSTATE.PREPARING;
		mPreviousPosition = playData.getPlayTime();
		if (mOnLoadingListener != null) {
			mOnLoadingListener.onLoading(0);
		}
		if (mOnPlayNewVideoListener != null) {
			mOnPlayNewVideoListener.onPlayNewVideo();
		}
		try {
			// If setDataSource, setDisplay or prepareAsync throws, the failure takes the same path
			// as a player error, with MEDIA_ERROR_IO as the extra code.
			mPlayer.setDataSource(playData.getPlayUrlNowSelect());
			if (mSurfaceCreated) {
				mPlayer.setDisplay(mVideoView.getHolder());
			}
			mPlayer.prepareAsync();
		} catch (IOException | RuntimeException e) {
			ULog.e("playNewVideo " + playData.getPlayUrlNowSelect() + ": " + e);
			error(mPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
		}
	}

	private boolean error(MediaPlayer mp, int what, int extra) {
		// Returning false lets MediaPlayer follow the error with onCompletion, so mState can then
		// move from ERROR to COMPLETED.
		mState = PLAYSTATE.ERROR;
		mHandler.removeCallbacks(mPositionUpdate);
		// mOnErrorListener gets the first chance; the recovery listener is asked only when it
		// returns false or is absent.
		if (mOnErrorListener != null && mOnErrorListener.onError(mp, what, extra)) {
			return true;
		}
		return mRecoveryListener != null && mRecoveryListener.onError(mp, what, extra);
	}

	private void loaded() {
		if (mOnLoadingListener != null) {
			mOnLoadingListener.onLoaded();
		}
	}

	private final Runnable mPositionUpdate = new Runnable() {
		@Override
		public void run() {
			// The chain ends by not reposting itself once mState is anything other than PLAYING or
			// the player is gone.
			if (mPlayer == null || mState != PLAYSTATE.PLAYING) {
				return;
			}
			mPreviousPosition = mPlayer.getCurrentPosition();
			if (mOnCurrentPositionUpdateListener != null) {
				mOnCurrentPositionUpdateListener.onCurrentPositionUpdate(mPreviousPosition);
			}
			mHandler.postDelayed(this, POSITION_UPDATE_INTERVAL);
		}
	};

	/** 出错或断开后从上次的位置重新播放 */
	public void retry() {
		// Writing the position into PlayData makes onPrepared seek back to it, except for live
		// content.
		PlayData.getInstance().setPlayTime(mPreviousPosition);
		playNewVideo();
	}

	public void start() {
		// Works only from PAUSED or PLAYING; while already PLAYING it still restarts the sampler
		// and notifies the listener.
		if (mPlayer != null && (mState == PLAYSTATE.PAUSED || mState == PLAYSTATE.PLAYING)) {
			mPlayer.start();
			mState = PLAYSTATE.PLAYING;
			mHandler.removeCallbacks(mPositionUpdate);
			mHandler.post(mPositionUpdate);
			playPauseChanged();
		}
	}

	public void pause() {
		if (mPlayer != null && mState == PLAYSTATE.PLAYING) {
			// Saved before pausing so getPreviousPosition is exact even though the sampler stops.
			mPreviousPosition = mPlayer.getCurrentPosition();
			mPlayer.pause();
			mState = PLAYSTATE.PAUSED;
			playPauseChanged();
		}
	}

	private void playPauseChanged() {
		if (mOnPlayPauseStateChagedListener != null) {
			mOnPlayPauseStateChagedListener.onPlayPauseStateChaged();
		}
	}

	public void stop() {
		// After stop, mState is IDLE but mPlayer is kept, so start does nothing until playNewVideo
		// builds a new player.
		if (mPlayer != null && mState != PLAYSTATE.IDLE && mState != PLAYSTATE.ERROR) {
			mPlayer.stop();
		}
		mState = PLAYSTATE.IDLE;
		mHandler.removeCallbacks(mPositionUpdate);
	}

	public void release() {
		mHandler.removeCallbacks(mPositionUpdate);
		if (mPlayer != null) {
			// The position is read only in PLAYING or PAUSED; in any other state the previous
			// value stays.
			if (mState == PLAYSTATE.PLAYING || mState == PLAYSTATE.PAUSED) {
				mPreviousPosition = mPlayer.getCurrentPosition();
			}
			mPlayer.release();
			mPlayer = null;
		}
		mState = PLAYSTATE.IDLE;
	}

	public boolean isPlaying() {
		return mState == PLAYSTATE.PLAYING;
	}

	public PLAYSTATE getCurrentState() {
		return mState;
	}

	/** 最近一次得到的播放位置（毫秒） */
	public int getPreviousPosition() {
		return mPreviousPosition;
	}

	/** 跳转中的目标位置（毫秒） */
	public int getLoadingPosition() {
		return mLoadingPosition;
	}

	/** 快进（forward）或快退 intervalMs 毫秒；直播不能跳转 */
	public void seekToTimeInterval(boolean forward, int intervalMs) {
		if (mPlayer == null || PlayData.getInstance().isLive()
				|| (mState != PLAYSTATE.PLAYING && mState != PLAYSTATE.PAUSED && mState != PLAYSTATE.SEEKING)) {
			return;
		}
		// Repeated steps during a seek build on the pending target; from 60000 ms, two forward
		// steps of 10000 give 70000, then 80000.
		int from = mState == PLAYSTATE.SEEKING ? mLoadingPosition : mPlayer.getCurrentPosition();
		// Clamped between 0 and the duration, so stepping back 10000 from 5000 ms gives 0.
		int target = Math.max(0, Math.min(mPlayer.getDuration(), from + (forward ? intervalMs : -intervalMs)));
		mState = PLAYSTATE.SEEKING;
		mLoadingPosition = target;
		mPlayer.seekTo(target);
		if (mOnSeekListener != null) {
			mOnSeekListener.onSeekTo(target, true);
		}
	}

	/** 画面大小 */
	public void setFixedSize(int width, int height, boolean isLandscape) {
		if (mVideoView == null) {
			return;
		}
		ViewGroup.LayoutParams params = mVideoView.getLayoutParams();
		// Layout params change only when both sizes are positive, but the switch listener is told
		// the requested size either way.
		if (params != null && width > 0 && height > 0) {
			params.width = width;
			params.height = height;
			mVideoView.setLayoutParams(params);
		}
		if (mOnSwitchListener != null) {
			mOnSwitchListener.onResizeCurrent(width, height);
		}
	}

	public void setOnSurfaceCreatedListener(OnSurfaceCreatedListener listener) {
		mOnSurfaceCreatedListener = listener;
	}

	public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
		mOnCompletionListener = listener;
	}

	public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
		mOnErrorListener = listener;
	}

	public void setOnInfoListener(MediaPlayer.OnInfoListener listener) {
		mOnInfoListener = listener;
	}

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
		mOnPreparedListener = listener;
	}

	public void setOnCurrentPositionUpdateListener(OnCurrentPositionUpdateListener listener) {
		mOnCurrentPositionUpdateListener = listener;
	}

	public void setOnLoadingListener(OnLoadingListener listener) {
		mOnLoadingListener = listener;
	}

	public void setOnSwitchListener(OnSwitchListener listener) {
		mOnSwitchListener = listener;
	}

	public void setOnSeekListener(OnSeekListener listener) {
		mOnSeekListener = listener;
	}

	public void setOnPlayNewVideoListener(OnPlayNewVideoListener listener) {
		mOnPlayNewVideoListener = listener;
	}

	public void setOnDurationUpdateListener(OnDurationUpdateListener listener) {
		mOnDurationUpdateListener = listener;
	}

	public void setOnPlayPauseStateChagedListener(OnPlayPauseStateChagedListener listener) {
		mOnPlayPauseStateChagedListener = listener;
	}

	public interface OnSurfaceCreatedListener {
		void onSurfaceViewCreated();
	}

	public interface OnCurrentPositionUpdateListener {
		void onCurrentPositionUpdate(int currentPositionInMillSeconds);
	}

	public interface OnLoadingListener {
		void onLoading(int percent);

		void onLoaded();
	}

	public interface OnSwitchListener {
		void onSwitch(SurfaceHolder holdernow, SurfaceHolder holderprevious, int sizeRatioMode, int fixedWidth);

		void onSmall(SurfaceHolder holdernow);

		void onResizeCurrent(int width, int height);

		void onLarge(SurfaceHolder holdernow, int duration, int currentms);
	}

	public interface OnSeekListener {
		void onSeekTo(int currentms, boolean isfromUser);
	}

	public interface OnPlayNewVideoListener {
		void onPlayNewVideo();
	}

	public interface OnDurationUpdateListener {
		void onDurationUpdate(int duration);
	}

	public interface OnPlayPauseStateChagedListener {
		void onPlayPauseStateChaged();
	}
}
