/*
 * Wraps an ijkplayer instance to play a stream whose address comes from a local proxy, which is
 * queried with a token, a channel id and a work type. startPlay fetches the address on a
 * background thread and posts it to a Handler bound to the thread that built this object. That
 * Handler adds a full-size SurfaceView to the parent layout and prepares the player once the
 * surface exists. When the player is prepared it sizes the surface to the video aspect ratio,
 * starts playback and reports the startup delay to the listener. The player, the surface fields,
 * mCurrentStatus and the playRequest counter are shared by the public calls, the surface callbacks
 * and the player listener. stopPlay releases the player and tells the native transfer to stop.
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
import android.widget.RelativeLayout;

import com.vo.yunsdk.sdk0.proxy.ProxyManager;
import com.vo.yunsdk.sdk0.util.DeviceUtil;
import com.vo.yunsdk.sdk0.util.NetworkUtil;
import com.mirono.livesdk.util.HttpHelp;
import com.mirono.livesdk.util.LiveNative;
import com.mirono.livesdk.util.LogUtils;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * IPlayer implementation whose single mMediaPlayer is created in the constructor, released by
 * stopPlay and recreated on demand by doPrepare.
 */
public class VolPlayer2 implements IPlayer {

	/**
	 * 播放模式
	 */
	private PlayMode playMode;

	/**
	 * 播放流分类
	 */
	private WorkType workType;

	/**
	 * 播放TOKEN
	 */
	private String token;

	/**
	 * 频道ID
	 */
	private String cid;

	/**
	 * 播放地址
	 */
	private String playUrl;

	/**
	 * MediaPlayer
	 */
	private IjkMediaPlayer mMediaPlayer;
	/**
	 * SurfaceHolder
	 */
	private SurfaceHolder mSurfaceHolder = null;

	/**
	 * mainView
	 */
	private RelativeLayout parentView = null;

	private String url;

	/**
	 * 当前的状态
	 */
	protected Status mCurrentStatus = Status.IDLE;

	private Context mContext;
	private SurfaceView surfaceView;
	private VolMediaPlayerListener volMediaPlayerListener = null;
	/**
	 * Startup delay in milliseconds: startTime is stamped just before setDataSource and endTime in
	 * onPrepared, so a start at 1000 and a prepare at 1850 gives 850.
	 */
	private long diffTime;
	long startTime;
	long endTime;
	/**
	 * Set true once the native libraries load without throwing; nothing shown here sets it back to
	 * false.
	 */
	private boolean playerSupport;
	/**
	 * These decoder and format switches are read only in initMediaPlayer, so they affect only the
	 * next player built.
	 */
	private boolean usingMediaCodec = false;
	private boolean usingMediaCodecAutoRotate = false;
	private boolean usingOpenSLES = false;
	private String pixelFormat = "";
	/**
	 * 0 fits the video inside the parent, 1 fills the parent on the longer side, and any other
	 * value behaves like 0; see resizeSet.
	 */
	private int scaleMode = 0;
	// Counts startPlay and stopPlay calls, so a URL result from an earlier request is ignored.
	private int playRequest = 0;
	
	// 常量配置
	private static final int GET_URL_SUCCESS = 0;
	private static final int GET_URL_ERROR = 1;

	/**
	 * The no-argument Handler runs on the looper of the thread that constructs this player, so
	 * view and player work triggered by the fetch happens there rather than on the fetch thread.
	 */
	private Handler msgHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_URL_SUCCESS:
				LogUtils.i("VolPlayer--->msgHandler--->GET_URL_SUCCESS");
				// Drops results from older requests: two startPlay calls give requests 1 and 2,
				// and a late reply tagged 1 no longer matches playRequest 2; stopPlay also bumps
				// the counter, so a reply arriving after stop is ignored.
				if (msg.arg1 != playRequest) {
					break;
				}
				playUrl = (String) msg.obj;
				// A new SurfaceView is made only for VIDEO or AV mode, with a parent and no view
				// yet. Any other case prepares right away on the display already held, if any.
				if (parentView != null && surfaceView == null && (PlayMode.VIDEO == playMode || PlayMode.AV == playMode)) {
					bindSurface(parentView, playUrl);
				} else{
					doPrepare(playUrl);
				}
				break;
			case GET_URL_ERROR:
				// Error messages carry no request number and are reported with code 33002 whenever
				// the fetch returned nothing usable.
				LogUtils.i("VolPlayer--->msgHandler--->GET_URL_ERROR");
				if (volMediaPlayerListener != null) {
					volMediaPlayerListener.onError(33002, "获取播放串出错");
				}
				break;
			}
		}
	};

	/**
	 * With a null parent no SurfaceView is ever created by the URL handler, so the player is
	 * prepared without a display.
	 */
	public VolPlayer2(Context context) {
		this(context, null);
	}

	public VolPlayer2(Context context, RelativeLayout parent) {
		mContext = context;
		parentView = parent;
		if ((parentView != null)) {
			// Re-fits the surface whenever the parent's bounds change after layout.
			parentView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

				@Override
				public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
					LogUtils.i("窗体大小发生了变化 left="+left+",top ="+top+",right="+right+",bottom="+bottom+",oldLeft="+oldLeft+",oldTop="+oldTop+",oldRight="+oldRight+",oldBottom="+oldBottom);
					// Deltas against the old bounds: moving from bottom 600 to bottom 1920 gives
					// subBottom 1320 and triggers a resize, while an identical layout pass returns
					// early.
					int subLeft = left-oldLeft;
					int subTop = top-oldTop;
					int subRight = right-oldRight;
					int subBottom = bottom-oldBottom;
					LogUtils.i("窗体大小发生了变化 subLeft="+subLeft+",subTop="+subTop+",subRight="+subRight+",subBottom="+subBottom);
					if(subLeft ==0&&subTop==0&&subRight==0&&subBottom==0){
						return;
					}
					resizeView();
				}
			});
		}

		// The player must exist before any start call; after release, doPrepare builds a new one.
		initMediaPlayer();
	}

	/**
	 * 绑定SurfaceView mSurface
	 */
	private void bindSurface(RelativeLayout parent, final String url) {
		LogUtils.d("VolPlayer-->bindSurfac");
		if (surfaceView == null) {
			surfaceView = new SurfaceView(mContext);

			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			param.addRule(RelativeLayout.CENTER_IN_PARENT);
			surfaceView.setLayoutParams(param);
			parent.addView(surfaceView);
			mSurfaceHolder = surfaceView.getHolder();
			mSurfaceHolder.addCallback(new SurfaceHolder.Callback() {
				@Override
				public void surfaceCreated(SurfaceHolder holder) {
					LogUtils.d("VolPlayer--->surfaceCreated");
					// surfaceCreated fires again whenever the surface is recreated, and each time
					// it prepares again with the url captured for this view.
					mSurfaceHolder = holder;
					if (mMediaPlayer != null) {
						mMediaPlayer.setDisplay(mSurfaceHolder);
					}
					doPrepare(url);
				}

				@Override
				public void surfaceDestroyed(SurfaceHolder holder) {
					LogUtils.d("VolPlayer--->surfaceDestroyed");
					// Clearing the holder keeps doPrepare from attaching a destroyed surface to a
					// newly built player.
					mSurfaceHolder = null;
				}

				@Override
				public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
					LogUtils.d("VolPlayer--->surfaceChanged");
					if (mMediaPlayer != null) {
						mMediaPlayer.setDisplay(mSurfaceHolder);
					}
				}
			});
		} else {
			mMediaPlayer.setDisplay(mSurfaceHolder);
			doPrepare(url);
		}
	}

	/**
	 * 执行doprepare
	 */
	private void doPrepare(String url) {
		if (mMediaPlayer == null) {
			initMediaPlayer();
			if (mSurfaceHolder != null) {
				mMediaPlayer.setDisplay(mSurfaceHolder);
			}
		}
		try {
			LogUtils.d("VolPlayer-->setDataSource-->url-->" + url);
			startTime = System.currentTimeMillis();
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
	 * 【功能：得到播放串】
	 */
	private String getPlayUrl(String RawUrl) {
		RawUrl += "&zq=" + NetworkUtil.getNetype(mContext);
		RawUrl += "&zr=" + DeviceUtil.getIMEI(mContext);
		return RawUrl;
	}

	/**
	 * 【功能：得到原始数据查询地址】
	 */
	private String getRawUrl(String token, String cid, WorkType workType) {
		StringBuilder sb = new StringBuilder();
		sb.append(ProxyManager.GetInstance().getProxyServer());
		sb.append("/geturl?token=" + token);
		sb.append("&packname=" + DeviceUtil.getAppName(mContext));
		sb.append("&cid=" + cid);
		switch (workType) {
		case PRIVATE_LIVE:
			sb.append("&worktype=1");
			break;
		case NORMAL_LIVE:
			sb.append("&worktype=2");
			break;
		case CDN_LIVE:
			sb.append("&worktype=3");
			break;
		case LIVE_BAKC:
			sb.append("&worktype=4");
			break;
		case VOD:
			sb.append("&worktype=5");
			break;
		default:
			break;
		}
		return sb.toString();
	}

	/**
	 * 【功能：通知代理结束播放时所需要的url】
	 */
	private String getStopUrl() {
		String agent_server = ProxyManager.GetInstance().getProxyServer();
		String tokenstr = "/p2p_logout?token=" + token;
		String packnamestr = "&packname=" + DeviceUtil.getAppName(mContext);
		String cidstr = "&cid=" + cid;
		String worktypestr = "&worktype=" + 2;
		return agent_server + tokenstr + packnamestr + cidstr + worktypestr;
	}

	/**
	 * Java层IjkMediaPlayer相关的初始化
	 */
	private void initMediaPlayer() {
		IjkMediaPlayer ijkMediaPlayer = null;
		try {
			IjkMediaPlayer.loadLibrariesOnce(null);
			IjkMediaPlayer.native_profileBegin("libijkplayer.so");
			playerSupport = true;
		} catch (Throwable e) {
			Log.e("GiraffePlayer", "loadLibraries error", e);
		}
		// The local is always null at this point, so every call configures a fresh player with the
		// current option fields.
		if (ijkMediaPlayer == null) {
			ijkMediaPlayer = new IjkMediaPlayer();
			ijkMediaPlayer.native_setLogLevel(IjkMediaPlayer.IJK_LOG_DEBUG);
			if (usingMediaCodec) {
				ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 1);
				if (usingMediaCodecAutoRotate) {
					ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-auto-rotate", 1);
				} else {
					ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-auto-rotate", 0);
				}
			} else {
				ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 0);
			}
			if (usingOpenSLES) {
				ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "opensles", 1);
			} else {
				ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "opensles", 0);
			}
			if (TextUtils.isEmpty(pixelFormat)) {
				ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "overlay-format", IjkMediaPlayer.SDL_FCC_RV32);
			} else {
				ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "overlay-format", pixelFormat);
			}
			ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 1);
			ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 0);

			ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "http-detect-range-support", 0);

			ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "timeout", 10000000);
			ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "reconnect", 1);

			ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_loop_filter", 0);
			ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 0);

			ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "http-detect-range-support", 0);

			ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_frame", 0);
			ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "analyzemaxduration", 100L);
			ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "probesize", 10240L);
			ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "flush_packets", 1L);
			ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "packet-buffering", 0L);
			ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 1L);
			ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "max_cached_duration", 2000L);
			ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "infbuf", 1L);

		}
		// 赋值给成员变量
		mMediaPlayer = ijkMediaPlayer;
		mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mMediaPlayer.setScreenOnWhilePlaying(true);
		// One listener object receives all seven event kinds, and it is reattached to each new
		// player, so recreated players keep reporting.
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
	 * 释放资源 恢复组件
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
	 * Fits the surface to the video ratio, for example video 1280x720 (ratio 1.778) in a 1080x1920
	 * parent (ratio 0.5625). Mode 0 takes the width branch: 1080 by 607. Mode 1 takes the other
	 * branch: 3413 by 1920, wider than the parent and centered.
	 */
	private void resizeSet(int videoWidth, int videoHeight, int parentWidth, int parentHeight) {
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) surfaceView.getLayoutParams();
		// Only the case where both dimensions are zero is skipped here; onVideoSizeChanged
		// separately requires both to be nonzero.
		if (videoWidth == 0 && videoHeight == 0) {
			LogUtils.i("setVideoScalingMode--->获取不到surfaceview宽高不做设置");
			return;
		}
		float videoAspectRatio = (float) videoWidth / videoHeight;
		float surfaceAspectRatio = (float) parentWidth / parentHeight;
		LogUtils.i("setVideoScalingMode--->videoWidth:" + videoWidth + ",videoHeight:" + videoHeight + ",aspectRatio:" + videoAspectRatio);
		LogUtils.i("setVideoScalingMode--->surfaceWidth:" + parentWidth + ",surfaceHeight:" + parentHeight + ",surfaceRatio:" + surfaceAspectRatio);
		if (scaleMode == 0) {
			if (surfaceAspectRatio < videoAspectRatio) {
				layoutParams.width = parentWidth;
				layoutParams.height = (int) (parentWidth / videoAspectRatio);
			} else {
				layoutParams.width = (int) (videoAspectRatio * parentHeight);
				layoutParams.height = parentHeight;
			}
		} else if (scaleMode == 1) {
			if (surfaceAspectRatio < videoAspectRatio) {
				layoutParams.width = (int) (videoAspectRatio * parentHeight);
				layoutParams.height = parentHeight;
			} else {
				layoutParams.width = parentWidth;
				layoutParams.height = (int) (parentWidth / videoAspectRatio);
			}
		} else {
			if (surfaceAspectRatio < videoAspectRatio) {
				layoutParams.width = parentWidth;
				layoutParams.height = (int) (parentWidth / videoAspectRatio);
			} else {
				layoutParams.width = (int) (videoAspectRatio * parentHeight);
				layoutParams.height = parentHeight;
			}
		}

		LogUtils.i("setVideoScalingMode--->change surfaceWidth:" + layoutParams.width + ",surfaceHeight:" + layoutParams.height);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		surfaceView.setLayoutParams(layoutParams);
		// Makes the surface buffer size match the computed view size.
		if (mSurfaceHolder != null) {
			mSurfaceHolder.setFixedSize(layoutParams.width, layoutParams.height);
		}
	}

	/**
	 * 停止拉流
	 */
	private void stopPullSteam() {
		if (null == cid || null == token) {
			return;
		}
		final String port = ProxyManager.GetInstance().getProxyPort();
		LogUtils.e("VolPlayer--->stopPlay---> agent_port =" + port + "| token =***" + "| packname = " + DeviceUtil.getAppName(mContext));
		new Thread(new Runnable() {
			@Override
			public void run() {
				LiveNative.stopTransfer(Integer.parseInt(port), token,DeviceUtil.getAppName(mContext), Integer.parseInt(cid),2);
			}
		}).start();
	}

	@Override
	public int getCurrentPosition() {
		LogUtils.i("VolPlayer--->getCurrentPosition");
		int currentPos = 0;
		int duration = 0;
		if (mMediaPlayer != null) {
			if (mCurrentStatus != Status.Completed) {// 注意：不能在播放完毕后获取进度
				duration = (int) mMediaPlayer.getDuration();

				currentPos = (int) mMediaPlayer.getCurrentPosition();
			}
		}
		LogUtils.d("VolPlayer->getCurrentPosition, currentPosition = " + currentPos + ", duration = " + duration + ", status = " + mCurrentStatus);
		return currentPos;
	}

	@Override
	public Status getCurrentStatus() {
		return mCurrentStatus;
	}

	@Override
	public int getDuration() {
		LogUtils.i("VolPlayer--->getDuration");
		int duration = 0;
		if (mMediaPlayer != null) {
			if (mCurrentStatus != Status.Completed) {// 注意：不能在播放完毕后获取进度
				duration = (int) mMediaPlayer.getDuration();
			}
		}
		return duration;
	}

	/**
	 * Delay of the most recent prepare in milliseconds, 0 before the first one.
	 */
	public long getPlayTimeDiff() {
		return diffTime;
	}

	public boolean isPlayerSupport() {
		return playerSupport;
	}

	@Override
	public void pause() {
		LogUtils.i("VolPlayer--->pause");
		if (mMediaPlayer != null) {
			mMediaPlayer.pause();
			mCurrentStatus = Status.Pause;
		}
	}

	/**
	 * Stops the native transfer, resets the player and prepares the last fetched playUrl again,
	 * keeping the current surface and the stored token and cid.
	 */
	public void refreshStream() {
		stopPullSteam();
		if (mMediaPlayer != null) {
			mMediaPlayer.reset();
		}
		doPrepare(playUrl);
	}

	@Override
	public void reset() {
		LogUtils.i("VolPlayer--->reset");
		mCurrentStatus = Status.IDLE;
		if (mMediaPlayer != null) {
			mMediaPlayer.reset();
		}
		if (surfaceView != null && parentView != null) {
			parentView.removeView(surfaceView);
		}
		surfaceView = null;
	}

	public void resizeView() {
		// surfaceView is only ever added to parentView, so a non-null view implies the parent is
		// set.
		if (surfaceView != null && mMediaPlayer != null) {
			surfaceView.getLayoutParams();
			resizeSet(mMediaPlayer.getVideoWidth(), mMediaPlayer.getVideoHeight(), parentView.getWidth(), parentView.getHeight());
		}

	}

	@Override
	public void resume() {
		LogUtils.i("VolPlayer--->resume");
		if (mMediaPlayer != null) {
			// Status is marked Playing before start is called.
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
	public void setLooping(boolean isLooping) {
		LogUtils.i("VolPlayer--->setLooping::" + isLooping);
		if (mMediaPlayer != null) {
			mMediaPlayer.setLooping(isLooping);
		}
	}

	
	/**
	 * Both overloads read parentView's size, so they need a parent; onPrepared calls them only
	 * when a view and parent exist.
	 */
	public void setVideoScalingMode() {
		setVideoScalingMode(mMediaPlayer);
	}
	public void setVideoScalingMode(IMediaPlayer mp) {
		resizeSet(mp.getVideoWidth(), mp.getVideoHeight(), parentView.getWidth(), parentView.getHeight());
	}

	public void setVolMediaPlayerListener(VolMediaPlayerListener volMediaPlayerListener) {
		this.volMediaPlayerListener = volMediaPlayerListener;
	}

	@Override
	public void setVolume(float leftVolume, float rightVolume) {
		if (mMediaPlayer != null) {
			mMediaPlayer.setVolume(leftVolume, rightVolume);
		}
	}
	/**
	 * 开始播放
	 */
	public void startPlay(String playUrl) {
		bindSurface(parentView, playUrl);
	}

	/**
	 * 开始播放
	 */
	@Override
	public void startPlay(String token, String cid, WorkType workType,PlayMode playMode) {
		LogUtils.i("VolPlayer--->startPlay");
		this.playMode = playMode;
		this.token = token;
		this.cid = cid;
		this.workType = workType;
		final String RawUrl = getRawUrl(token, cid, workType);
		final int request = ++playRequest;
		LogUtils.i("VolPlayer--->startPlay--->RawUrl::" + RawUrl);
		new Thread() {
			public void run() {
				// 得到直播的真实流地址
				String result = new HttpHelp().Get(RawUrl, 1, 5000, 5000);
				// An empty reply skips the zq/zr suffix and leads to the GET_URL_ERROR message.
				String playUrl = TextUtils.isEmpty(result) ? null : getPlayUrl(result);
				if (!TextUtils.isEmpty(playUrl)) {
					LogUtils.i("VolPlayer--->startPlay--->playUrl::" + playUrl);
					Message msg = msgHandler.obtainMessage();
					msg.obj = playUrl;
					msg.arg1 = request;
					msg.what = GET_URL_SUCCESS;
					msgHandler.sendMessage(msg);
				} else {
					msgHandler.sendEmptyMessage(GET_URL_ERROR);
				}
			};
		}.start();

	}
	

	/**
	 * 停止播放
	 */
	@Override
	public void stop() {
		LogUtils.i("VolPlayer--->stop");
		mCurrentStatus = Status.IDLE;
		if (mMediaPlayer != null) {
			mMediaPlayer.stop();
		}
	}

	/**
	 * The counter is bumped first so replies still pending are dropped, then the player is
	 * released and the native transfer stopped.
	 */
	public void stopPlay() {
		playRequest++;
		release();
		stopPullSteam();
	}
	/**
	 * Mutes both channels; resume does not restore volume, so callers use setVolume to unmute.
	 */
	public void voiceOff() {
		if (mMediaPlayer != null) {
			mMediaPlayer.setVolume(0.0f, 0.0f);		
		}
	}

	/**
	 * Tracks status changes and forwards player events to volMediaPlayerListener when one is set.
	 */
	public class StandardPlayerListener implements IMediaPlayer.OnBufferingUpdateListener, IMediaPlayer.OnCompletionListener, IMediaPlayer.OnErrorListener, IMediaPlayer.OnInfoListener, IMediaPlayer.OnPreparedListener, IMediaPlayer.OnSeekCompleteListener, IMediaPlayer.OnVideoSizeChangedListener {

		@Override
		public void onBufferingUpdate(IMediaPlayer mp, int percent) {
			LogUtils.i("VolPlayer--->onBufferingUpdate");
		}

		@Override
		public void onCompletion(IMediaPlayer mp) {
			LogUtils.d("VolPlayer-->onCompletion, mCurrentStatus = " + mCurrentStatus);
			mCurrentStatus = Status.Completed;
			if (volMediaPlayerListener != null) {
				volMediaPlayerListener.onCompletion();
			}
		}

		@Override
		public boolean onError(IMediaPlayer mp, int what, int extra) {
			LogUtils.d("VolPlayer-->onError-->what-->" + what + "-->extra-->" + extra);
			if (mCurrentStatus != Status.IDLE) {
				mCurrentStatus = Status.Error;
				if (volMediaPlayerListener != null) {
					volMediaPlayerListener.onError(what, "播放器出错");
					mMediaPlayer.start();
					return true;
				}
				return false;
			}
			return true;
		}

		@Override
		public boolean onInfo(IMediaPlayer mp, int what, int extra) {
			if(volMediaPlayerListener!=null){
				volMediaPlayerListener.onInfo(what, extra);
				return true;
			}
			return false;
		}

		@Override
		public void onPrepared(IMediaPlayer mp) {
			LogUtils.d("VolPlayer-->onPrepared");
			mCurrentStatus = Status.Prepared;
			if (PlayMode.VIDEO == playMode) {
				voiceOff();// 默认静音
			}
			if (surfaceView != null && parentView != null) {
				setVideoScalingMode();
			}
			mMediaPlayer.start();
			mCurrentStatus = Status.Playing;

			endTime = System.currentTimeMillis();
			diffTime = endTime - startTime;
			if (volMediaPlayerListener != null) {
				volMediaPlayerListener.onPlayShowTime(diffTime);
				LogUtils.i("onVideoSizeChanged--->起播时长:" + diffTime);
			}
			
		}
		
		
		@Override
		public void onSeekComplete(IMediaPlayer mp) {
			LogUtils.d("VolPlayer-->onSeekComplete");
			if (volMediaPlayerListener != null) {
				volMediaPlayerListener.onSeekComplete();
			}
		}

		@Override
		public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sar_num, int sar_den) {
			int videoWidth = mp.getVideoWidth();
			int videoHeight = mp.getVideoHeight();

			LogUtils.i("onVideoSizeChanged--->视频宽高发生了变化--->videoWidth:" + videoWidth + ",videoHeight:" + videoHeight);
			if (videoWidth != 0 && videoHeight != 0) {
				setVideoScalingMode(mp);
			}
		}
	}

}
