/*
 * Plays a stream identified by a token and channel id through an IjkMediaPlayer, optionally
 * drawing it on a SurfaceView. startPlay builds a query URL on the ProxyManager server and fetches
 * it on a background thread. It appends network and device values to the reply and posts the
 * result to msgHandler, which prepares the player with or without the view's surface.
 * StandardPlayerListener starts playback once prepared, keeps mCurrentStatus in step and forwards
 * events to the VolMediaPlayerListener. stopPlay releases the player and asks LiveNative to stop
 * the transfer on another thread.
 */
package com.mirono.livesdk.player;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.vo.yunsdk.sdk0.proxy.ProxyManager;
import com.vo.yunsdk.sdk0.util.DeviceUtil;
import com.vo.yunsdk.sdk0.util.NetworkUtil;
import com.mirono.livesdk.util.HttpHelp;
import com.mirono.livesdk.util.LiveNative;
import com.mirono.livesdk.util.LogUtils;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Holds at most one player at a time; after release the field is null and the next bindSurface or
 * doPrepare builds a fresh one through initMediaPlayer.
 */
public class VolPlayer1 implements IPlayer {

	private IjkMediaPlayer mMediaPlayer;
	private Context mContext;
	private SurfaceView surfaceView = null;
	private SurfaceHolder mSurfaceHolder = null;
	/**
	 * Tracks this class's own view of the player, set only by its methods and listener callbacks;
	 * getCurrentPosition, getDuration, rebindSurfaceOnResume and onError branch on it.
	 */
	protected Status mCurrentStatus = Status.IDLE;
	private String playUrl, cid, token;
	/**
	 * What codes for msgHandler, posted from the thread started in startPlay.
	 */
	private static final int GET_URL_SUCCESS = 0;
	private static final int GET_URL_ERROR = 1;
	private WorkType workType;
	private PlayMode playMode;
	private VolMediaPlayerListener volMediaPlayerListener = null;
	/**
	 * Becomes true only if the native libraries load in initMediaPlayer; a failed load is logged
	 * and construction still goes on.
	 */
	private boolean playerSupport;
	/**
	 * Nothing in this class assigns these flags, so initMediaPlayer always sets mediacodec and
	 * opensles to 0 and picks the RV32 overlay format.
	 */
	private boolean usingAndroidPlayer = false;
	private boolean usingMediaCodec = false;
	private boolean usingMediaCodecAutoRotate = false;
	private boolean usingOpenSLES = false;
	private String pixelFormat = "";
	/**
	 * 缩放模式 0,按比例全部显示，没有裁剪 1,按比例裁剪，填满屏幕 其他值与0相同
	 */
	private int scaleMode = 0;
	private String url;
	// Counts startPlay and stopPlay calls, so a URL result from an earlier request is ignored.
	private int playRequest = 0;
	/**
	 * Kept so the next bindSurface can remove it before adding a new one; otherwise every bind
	 * would leave another callback on the holder.
	 */
	private SurfaceHolder.Callback surfaceCallback = null;

	/**
	 * Created with no Looper argument, so it runs on the thread that builds this object; URL
	 * results, the request check and the player calls below all happen there.
	 */
	private Handler msgHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case GET_URL_SUCCESS:
				LogUtils.i("VolPlayer--->msgHandler--->GET_URL_SUCCESS");
				// Example: startPlay twice gives requests 1 and 2; if the reply to request 1
				// arrives late, arg1 is 1 but playRequest is 2, so it is dropped. Error messages
				// carry no request number and are always forwarded.
				if (msg.arg1 != playRequest) {
					break;
				}
				playUrl = (String) msg.obj;
				// Audio-only mode, or no view, prepares the player without a display.
				if (surfaceView != null
						&& (PlayMode.VIDEO == playMode || PlayMode.AV == playMode)) {
					bindSurface(surfaceView, playUrl);
				} else {
					doPrepare(playUrl);
				}
				break;
			case GET_URL_ERROR:
				LogUtils.i("VolPlayer--->msgHandler--->GET_URL_ERROR");
				if (volMediaPlayerListener != null) {
					volMediaPlayerListener.onError(33002, "获取播放串出错");
				}
				break;
			}
		};
	};

	public VolPlayer1(Context context) {
		this(context, null);
	}

	public VolPlayer1(Context context, SurfaceView surfaceView) {
		super();
		this.mContext = context;
		this.surfaceView = surfaceView;
		initMediaPlayer();
	}

	/**
	 * Replaces any earlier callback, sets the display at once, then prepares. If the surface is
	 * not yet created, surfaceCreated later hands the new holder to the player.
	 */
	private void bindSurface(SurfaceView holder, final String url) {
		LogUtils.d("VolPlayer-->bindSurfac");
		mSurfaceHolder = holder.getHolder();
		if (surfaceCallback != null) {
			mSurfaceHolder.removeCallback(surfaceCallback);
		}
		surfaceCallback = new SurfaceHolder.Callback() {

			@Override
			public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width,
					int height) {
				LogUtils.d("VolPlayer--->surfaceChanged");
				if (mMediaPlayer != null) {
					mMediaPlayer.setDisplay(mSurfaceHolder);
				}
			}

			@Override
			public void surfaceCreated(SurfaceHolder surfaceHolder) {
				LogUtils.d("VolPlayer--->surfaceCreated");
				mSurfaceHolder = surfaceHolder;
				if (mMediaPlayer != null) {
					mMediaPlayer.setDisplay(mSurfaceHolder);
				}
			}

			@Override
			public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
				LogUtils.d("VolPlayer--->surfaceDestroyed");
				// Only clears the field; setVideoScalingMode and resizeView then return early
				// until a surface is created again.
				mSurfaceHolder = null;
			}
		};
		mSurfaceHolder.addCallback(surfaceCallback);
		if (mMediaPlayer == null) {
			initMediaPlayer();

		}
		mMediaPlayer.setDisplay(mSurfaceHolder);
		doPrepare(url);
	}

	/**
	 * setDataSource needs an idle player, so callers reset or build a new one first. If it throws,
	 * the status becomes Error and the listener gets 33001. Success ends in onPrepared, which
	 * starts playback.
	 */
	private void doPrepare(String url) {
		if (mMediaPlayer == null) {
			initMediaPlayer();
		}
		try {
			LogUtils.d("VolPlayer-->setDataSource-->url-->" + url);
			mMediaPlayer.setDataSource(url);
			mMediaPlayer.prepareAsync();
			mCurrentStatus = Status.Preparing;
		} catch (Exception e) {
			LogUtils.d("VolPlayer-->setDataSource-->exception-->" + e.toString());
			mCurrentStatus = Status.Error;
			if (volMediaPlayerListener != null) {
				volMediaPlayerListener.onError(33001, "非法的播放串");
			}
		}
	}

	/**
	 * 获取可播放url
	 * 
	 * @param token
	 * @param cid
	 * @param workType
	 * @return
	 */
	private String getRawUrl(String token, String cid, IPlayer.WorkType workType) {
		// Example: token t, cid 7, NORMAL_LIVE gives
		// "<proxy>/geturl?token=t&packname=<app>&cid=7&worktype=2". A work type outside the five
		// cases adds no worktype parameter.
		StringBuilder sB = new StringBuilder();
		sB.append(ProxyManager.GetInstance().getProxyServer());
		sB.append("/geturl?token=" + token);
		sB.append("&packname=" + DeviceUtil.getAppName(mContext));
		sB.append("&cid=" + cid);
		switch (workType) {
		case PRIVATE_LIVE:
			sB.append("&worktype=1");
			break;
		case NORMAL_LIVE:
			sB.append("&worktype=2");
			break;
		case CDN_LIVE:
			sB.append("&worktype=3");
			break;
		case LIVE_BAKC:
			sB.append("&worktype=4");
			break;
		case VOD:
			sB.append("&worktype=5");
			break;
		default:
			break;
		}
		return sB.toString();
	}

	private String getStopUrl() {
		StringBuilder sB = new StringBuilder();
		sB.append(ProxyManager.GetInstance().getProxyServer());
		sB.append("/p2p_logout?token=" + token);
		sB.append("&packname=" + DeviceUtil.getAppName(mContext));
		sB.append("&cid=" + cid);
		sB.append("&worktype=2");
		return sB.toString();
	}

	/**
	 * 获取播放的相关参数
	 * 
	 * @param urlJsonStr
	 *            直播查询结果
	 * @return
	 */
	private String getPlayUrl(String urlJsonStr) {
		// A null or empty reply returns null, which makes startPlay post GET_URL_ERROR. Otherwise
		// the reply text itself is used as the play URL, with zq and zr appended as extra query
		// parameters.
		if (TextUtils.isEmpty(urlJsonStr)) {
			return null;
		}
		StringBuilder sB = new StringBuilder();
		sB.append(urlJsonStr);
		sB.append("&zq=" + NetworkUtil.getNetype(mContext));
		sB.append("&zr=" + DeviceUtil.getIMEI(mContext));
		return sB.toString();
	}

	/**
	 * Builds and configures a new player on every call and replaces mMediaPlayer with it. Callers
	 * release or null the old one first.
	 */
	private void initMediaPlayer() {

		try {
			IjkMediaPlayer.loadLibrariesOnce(null);
			IjkMediaPlayer.native_profileBegin("libijkplayer.so");
			playerSupport = true;
		} catch (Throwable e) {
			Log.e("GiraffePlayer", "loadLibraries error", e);
		}

		IjkMediaPlayer ijkMediaPlayer = null;

		if (ijkMediaPlayer == null) {
			ijkMediaPlayer = new IjkMediaPlayer();
			IjkMediaPlayer.native_setLogLevel(3);

			if (usingMediaCodec) {
				ijkMediaPlayer.setOption(
						IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 1);

				if (usingMediaCodecAutoRotate) {
					ijkMediaPlayer
							.setOption(
									IjkMediaPlayer.OPT_CATEGORY_PLAYER,
									"mediacodec-auto-rotate",
									1);
				} else {
					ijkMediaPlayer
							.setOption(
									IjkMediaPlayer.OPT_CATEGORY_PLAYER,
									"mediacodec-auto-rotate",
									0);
				}

			} else {
				ijkMediaPlayer.setOption(
						IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 0);

			}

			if (usingOpenSLES) {
				ijkMediaPlayer.setOption(
						IjkMediaPlayer.OPT_CATEGORY_PLAYER, "opensles", 1);
			} else {
				ijkMediaPlayer.setOption(
						IjkMediaPlayer.OPT_CATEGORY_PLAYER, "opensles", 0);
			}

			if (TextUtils.isEmpty(pixelFormat)) {
				ijkMediaPlayer.setOption(
						IjkMediaPlayer.OPT_CATEGORY_PLAYER, "overlay-format",
						IjkMediaPlayer.SDL_FCC_RV32);
			} else {
				ijkMediaPlayer.setOption(
						IjkMediaPlayer.OPT_CATEGORY_PLAYER, "overlay-format",
						pixelFormat);
			}
			ijkMediaPlayer.setOption(
					IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 1);
			// With start-on-prepared off, the player waits after preparing until onPrepared calls
			// start().
			ijkMediaPlayer.setOption(
					IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 0);

			ijkMediaPlayer.setOption(
					IjkMediaPlayer.OPT_CATEGORY_FORMAT,
					"http-detect-range-support", 0);

			ijkMediaPlayer.setOption(
					IjkMediaPlayer.OPT_CATEGORY_FORMAT, "timeout", 10000000);
			ijkMediaPlayer.setOption(
					IjkMediaPlayer.OPT_CATEGORY_FORMAT, "reconnect", 1);

			ijkMediaPlayer.setOption(
					IjkMediaPlayer.OPT_CATEGORY_CODEC,
					"skip_loop_filter", 0);

			ijkMediaPlayer.setOption(
					IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 0);

			ijkMediaPlayer.setOption(
					IjkMediaPlayer.OPT_CATEGORY_FORMAT,
					"http-detect-range-support", 0);

			ijkMediaPlayer.setOption(
					IjkMediaPlayer.OPT_CATEGORY_CODEC,
					"skip_frame", 0);

			ijkMediaPlayer.setOption(
					IjkMediaPlayer.OPT_CATEGORY_FORMAT,
					"analyzemaxduration", 100L);
			// 探测大小 10k
			ijkMediaPlayer.setOption(
					IjkMediaPlayer.OPT_CATEGORY_FORMAT, "probesize",
					(10 * 1024));
			// These options aim at a fast start on live input: small probe and analysis, flushed
			// packets, no buffering pauses, an unbounded input buffer and reconnect on a dropped
			// connection.
			ijkMediaPlayer.setOption(
					IjkMediaPlayer.OPT_CATEGORY_FORMAT, "flush_packets", 1);

			ijkMediaPlayer.setOption(
					IjkMediaPlayer.OPT_CATEGORY_PLAYER,
					"packet-buffering", 0);
			ijkMediaPlayer.setOption(
					IjkMediaPlayer.OPT_CATEGORY_PLAYER,
					"framedrop", 1);
			ijkMediaPlayer.setOption(
					IjkMediaPlayer.OPT_CATEGORY_PLAYER,
					"max_cached_duration", 2 * 1000);
			ijkMediaPlayer.setOption(
					IjkMediaPlayer.OPT_CATEGORY_PLAYER, "infbuf", 1);
		}

		mMediaPlayer = ijkMediaPlayer;
		mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mMediaPlayer.setScreenOnWhilePlaying(true);

		// One listener object takes all seven callback kinds. It must be attached again to each
		// new player, because release discards the old one.
		StandardPlayerListener standardPlayerListener = new StandardPlayerListener();
		mMediaPlayer.setOnPreparedListener(standardPlayerListener);
		mMediaPlayer.setOnCompletionListener(standardPlayerListener);
		mMediaPlayer.setOnSeekCompleteListener(standardPlayerListener);
		mMediaPlayer.setOnBufferingUpdateListener(standardPlayerListener);
		mMediaPlayer.setOnErrorListener(standardPlayerListener);
		mMediaPlayer.setOnInfoListener(standardPlayerListener);
		mMediaPlayer.setOnVideoSizeChangedListener(standardPlayerListener);

	}

	/**
	 * Resets before releasing, then clears the field so later calls become no-ops until a new
	 * player is built.
	 */
	private void release() {
		LogUtils.i("VolPlayer--->release");
		mCurrentStatus = Status.IDLE;
		if (mMediaPlayer != null) {
			mMediaPlayer.reset();
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}

	/**
	 * 根据videoSize和surfaceSize 重新设置显示大小
	 * 
	 * @param videoWidth
	 * @param videoHeight
	 * @param surfaceWidth
	 * @param surfaceHeight
	 */
	private void resizeSet(int videoWidth, int videoHeight, int surfaceWidth,
			int surfaceHeight) {
		// Needs surfaceView and mSurfaceHolder to be non-null; callers check this. It skips only
		// when both video sizes are zero.
		ViewGroup.LayoutParams lp = surfaceView.getLayoutParams();
		if (videoWidth == 0 && videoHeight == 0) {
			LogUtils.i("setVideoScalingMode--->获取不到surfaceview宽高不做设置");
		} else {
			float w1 = videoWidth;
			float h1 = videoHeight;
			float aR = w1 / h1;
			// 宽高比
			float surfaceAR = surfaceWidth / (float) surfaceHeight;
			LogUtils.i("setVideoScalingMode--->videoWidth:" + videoWidth
					+ ",videoHeight:" + videoHeight + ",aspectRatio:" + aR);
			LogUtils.i("setVideoScalingMode--->surfaceWidth:" + surfaceWidth
					+ ",surfaceHeight:" + surfaceHeight + ",surfaceRatio:"
					+ surfaceAR);
			// Example mode 0: video 1920x1080 gives aR 1.778; a 1080x1920 surface gives 0.5625,
			// which is smaller, so the size is 1080 wide by (int)(1080/1.778)=607 high. Mode 1 on
			// the same input gives (int)(1920*1.778)=3413 by 1920, filling the height and
			// overflowing the width.
			if (scaleMode == 0) {
				if (surfaceAR < aR) {
					lp.width = surfaceWidth;
					lp.height = (int) (surfaceWidth / aR);
				} else {
					lp.width = (int) (surfaceHeight * aR);
					lp.height = surfaceHeight;
				}
			} else if (scaleMode == 1) {
				if (surfaceAR < aR) {
					lp.width = (int) (surfaceHeight * aR);
					lp.height = surfaceHeight;
				} else {
					lp.width = surfaceWidth;
					lp.height = (int) (surfaceWidth / aR);
				}
			} else {
				if (surfaceAR < aR) {
					lp.width = surfaceWidth;
					lp.height = (int) (surfaceWidth / aR);
				} else {
					lp.width = (int) (surfaceHeight * aR);
					lp.height = surfaceHeight;
				}
			}
			LogUtils.i("setVideoScalingMode--->change surfaceWidth:"
					+ lp.width + ",surfaceHeight:" + lp.height);
			surfaceView.setLayoutParams(lp);
			// Sets the buffer size to match the new layout size.
			mSurfaceHolder.setFixedSize(lp.width, lp.height);
		}
	}

	/**
	 * Needs token and cid from startPlay; it does nothing before the first startPlay. Both values
	 * are parsed with parseInt on the worker thread, so a non-numeric port or cid throws there.
	 * The last argument is always 2, whatever the work type.
	 */
	private void stopPullSteam() {
		if (cid != null && token != null) {
			final String proxyPort = ProxyManager.GetInstance().getProxyPort();
			LogUtils.e("VolPlayer--->stopPlay---> agent_port =" + proxyPort
					+ "| token =" + token + "| packname = "
					+ DeviceUtil.getAppName(mContext));
			new Thread(new Runnable() {

				@Override
				public void run() {
					LiveNative.stopTransfer(Integer.parseInt(proxyPort), token,
							DeviceUtil.getAppName(mContext),
							Integer.parseInt(cid), 2);

				}
			}).start();
		}
	}

	@Override
	public int getCurrentPosition() {
		LogUtils.i("VolPlayer--->getCurrentPosition");
		int duration = 0;
		int currentPosition = 0;
		// After completion, or with no player, this returns 0. The duration is read only for the
		// log line.
		if (mMediaPlayer != null && mCurrentStatus != Status.Completed) {
			duration = (int) mMediaPlayer.getDuration();
			currentPosition = (int) mMediaPlayer.getCurrentPosition();
		}
		LogUtils.d("VolPlayer->getCurrentPosition, currentPosition = "
				+ currentPosition + ", duration = " + duration + ", status = "
				+ mCurrentStatus);
		return currentPosition;
	}

	@Override
	public Status getCurrentStatus() {
		return this.mCurrentStatus;
	}

	@Override
	public int getDuration() {
		LogUtils.i("VolPlayer--->getDuration");
		return mMediaPlayer != null && mCurrentStatus != Status.Completed ? (int) mMediaPlayer
				.getDuration() : 0;
	}

	public boolean isPlayerSupport() {
		return this.playerSupport;
	}

	@Override
	public void pause() {
		LogUtils.i("VolPlayer--->pause");
		if (mMediaPlayer != null) {
			mMediaPlayer.pause();
			mCurrentStatus = Status.Pause;
		}
	}

	public void rebindSurfaceOnResume() {
		LogUtils.i("VolPlayer--->rebindSurfaceOnResume");
		if (mMediaPlayer != null) {
			// reset puts the player back in its idle state, so a stream that was playing is
			// prepared again on the view's holder.
			mMediaPlayer.reset();
			if (surfaceView != null) {
				mSurfaceHolder = surfaceView.getHolder();
				mMediaPlayer.setDisplay(mSurfaceHolder);
			}
			// Only the Playing state re-prepares. Other states leave the reset player without a
			// data source until refreshStream or a new startPlay.
			if (mCurrentStatus == Status.Playing) {
				doPrepare(playUrl);
			}
		}
	}

	/**
	 * Re-prepares the same playUrl, with no new fetch from the proxy. The stop request runs on its
	 * own thread, so it is not ordered against the prepare.
	 */
	public void refreshStream() {
		// 先暂停该路流
		stopPullSteam();
		if (mMediaPlayer != null) {
			mMediaPlayer.reset();

		}
		doPrepare(playUrl);
	}

	/**
	 * Unlike release, this keeps the player object. Clearing surfaceView makes the next URL result
	 * prepare without a display and stops all resizing.
	 */
	@Override
	public void reset() {
		LogUtils.i("VolPlayer--->reset");
		mCurrentStatus = Status.IDLE;
		if (mMediaPlayer != null) {
			mMediaPlayer.reset();
		}
		surfaceView = null;
	}

	/**
	 * Sizes against v's width and height instead of the SurfaceView's own size.
	 */
	public void resizeView(View v) {
		if (surfaceView == null || mSurfaceHolder == null || mMediaPlayer == null) {
			return;
		}
		surfaceView.getLayoutParams();
		resizeSet(mMediaPlayer.getVideoWidth(), mMediaPlayer.getVideoHeight(),
				v.getWidth(), v.getHeight());
	}

	@Override
	public void resume() {
		LogUtils.i("VolPlayer--->resume");
		if (mMediaPlayer != null) {
			mCurrentStatus = Status.Playing;
			mMediaPlayer.start();
		}
	}

	@Override
	public void seekTo(int position) {
		LogUtils.i("VolPlayer--->seekTo");
		if (mMediaPlayer != null) {
			mMediaPlayer.seekTo(position);
		}
	}

	@Override
	public void setLooping(boolean looping) {
		LogUtils.i("VolPlayer--->setLooping::" + looping);
		if (mMediaPlayer != null) {
			mMediaPlayer.setLooping(looping);
		}
	}

	public void setVideoScalingMode() {
		setVideoScalingMode(mMediaPlayer);
	}

	/**
	 * Called from onPrepared with the callback's player, and through the no-argument form with
	 * mMediaPlayer.
	 */
	public void setVideoScalingMode(IMediaPlayer mediaPlayer) {
		// 没有绑定显示的surface时不做缩放
		if (surfaceView == null || mSurfaceHolder == null) {
			return;
		}
		resizeSet(mediaPlayer.getVideoWidth(), mediaPlayer.getVideoHeight(),
				surfaceView.getWidth(), surfaceView.getHeight());
	}

	public void setVolMediaPlayerListener(
			VolMediaPlayerListener volMediaPlayerListener) {
		this.volMediaPlayerListener = volMediaPlayerListener;
	}

	@Override
	public void setVolume(float leftVolume, float rightVolume) {
		if (mMediaPlayer != null) {
			mMediaPlayer.setVolume(leftVolume, rightVolume);
		}
	}

	/**
	 * Stores token and cid for stopPullSteam, and takes the request number before the thread
	 * starts so the handler can match the reply to this call.
	 */
	@Override
	public void startPlay(String token, final String cid, WorkType workType,
			PlayMode playMode) {
		LogUtils.i("VolPlayer--->startPlay");
		this.playMode = playMode;
		this.token = token;
		this.cid = cid;
		this.workType = workType;
		final String rawUrl = getRawUrl(token, cid, workType);
		final int request = ++playRequest;
		LogUtils.i("VolPlayer--->startPlay--->RawUrl::" + rawUrl);
		new Thread() {
			public void run() {
				String jsonStr = new HttpHelp().Get(rawUrl, 1, 5000, 5000);
				String playUrl = getPlayUrl(jsonStr);
				if (!TextUtils.isEmpty(playUrl)) {
					LogUtils.i("VolPlayer--->startPlay--->playUrl::" + playUrl);
					Message msgMessage = msgHandler.obtainMessage();
					msgMessage.obj = playUrl;
					msgMessage.arg1 = request;
					msgMessage.what = GET_URL_SUCCESS;
					msgHandler.sendMessage(msgMessage);
				} else {
					msgHandler.sendEmptyMessage(GET_URL_ERROR);
				}

			};
		}.start();
	}

	@Override
	public void stop() {
		LogUtils.i("VolPlayer--->stop");
		this.mCurrentStatus = Status.IDLE;
		if (mMediaPlayer != null) {
			mMediaPlayer.stop();
		}
	}

	/**
	 * Bumps the request number first, so a URL reply still in flight is dropped instead of
	 * preparing a released player.
	 */
	public void stopPlay() {
		playRequest++;
		this.release();
		stopPullSteam();
	}

	/**
	 * Called from onPrepared in VIDEO mode, so that mode plays muted.
	 */
	public void voiceOff() {
		if (mMediaPlayer != null) {
			mMediaPlayer.setVolume(0, 0);
		}
	}

	/**
	 * Shared by every player that initMediaPlayer builds. The callbacks update the outer status
	 * and forward events to volMediaPlayerListener when one is set.
	 */
	public class StandardPlayerListener implements
			IMediaPlayer.OnBufferingUpdateListener,
			IMediaPlayer.OnCompletionListener, IMediaPlayer.OnErrorListener,
			IMediaPlayer.OnInfoListener, IMediaPlayer.OnPreparedListener,
			IMediaPlayer.OnSeekCompleteListener,
			IMediaPlayer.OnVideoSizeChangedListener {

		@Override
		public void onBufferingUpdate(IMediaPlayer player, int percent) {
			LogUtils.i("VolPlayer--->onBufferingUpdate");
		}

		@Override
		public void onCompletion(IMediaPlayer player) {
			LogUtils.d("VolPlayer-->onCompletion, mCurrentStatus = "
					+ mCurrentStatus);
			VolPlayer1.this.mCurrentStatus = Status.Completed;
			if (volMediaPlayerListener != null) {
				volMediaPlayerListener.onCompletion();
			}
		}

		@Override
		public boolean onError(IMediaPlayer player, int what, int extra) {
			LogUtils.d("VolPlayer-->onError-->what-->" + what + "-->extra-->"
					+ extra);
			// A true return tells the player the error was handled. In IDLE it returns true and
			// leaves the status alone. With a listener it sets Error, reports "what", calls
			// start() and returns true. Without a listener it returns false.
			boolean interrupth = false;
			if (mCurrentStatus != Status.IDLE) {
				mCurrentStatus = Status.Error;
				if (volMediaPlayerListener != null) {
					volMediaPlayerListener.onError(what, "播放器出错");
					interrupth = true;
					mMediaPlayer.start();

				}
			} else {
				interrupth = true;
			}
			return interrupth;
		}

		@Override
		public boolean onInfo(IMediaPlayer player, int what, int extra) {
			// Returns true only when a listener received the event.
			boolean interrupth = false;
			if (volMediaPlayerListener != null) {
				volMediaPlayerListener.onInfo(what, extra);
				interrupth = true;
			}
			return interrupth;
		}

		@Override
		public void onPrepared(IMediaPlayer player) {
			LogUtils.d("VolPlayer-->onPrepared");
			// Prepared holds only until start() below; the status then moves straight to Playing.
			// Resizing comes last, once the video size is known.
			mCurrentStatus = Status.Prepared;
			if (PlayMode.VIDEO == playMode)
				voiceOff();
			mMediaPlayer.start();
			mCurrentStatus = Status.Playing;
			setVideoScalingMode(player);

		}

		@Override
		public void onSeekComplete(IMediaPlayer player) {
			LogUtils.d("VolPlayer-->onSeekComplete");
			if (volMediaPlayerListener != null) {
				volMediaPlayerListener.onSeekComplete();
			}
		}

		/**
		 * Only logs; the view is resized in onPrepared and through resizeView, not here.
		 */
		@Override
		public void onVideoSizeChanged(IMediaPlayer player, int width, int height,
				int sarNum, int sarDen) {
			LogUtils.i("onVideoSizeChanged--->视频宽高发生了变化--->videoWidth:"
					+ player.getVideoWidth() + ",videoHeight:"
					+ player.getVideoHeight());
		}
	}
}
