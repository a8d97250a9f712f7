/*
 * Plays a media stream through an ijkplayer IMediaPlayer, either from a direct URL or from a play
 * URL that a local proxy server returns for a token, channel id and work type. The proxy path
 * fetches that URL on a background thread and posts it to msgHandler, which binds the
 * TextureView's Surface when there is a parent layout and calls doPrepare. doPrepare sets the data
 * source, prepares asynchronously and starts a Timer that polls the proxy's pull state, turning
 * its state codes into handler messages that become listener errors or buffering events.
 * StandardPlayerListener turns player events into mCurrentStatus changes and listener calls, and
 * size changes resize the TextureView inside the parent. stopPlay invalidates pending URL results,
 * releases the player, cancels the timer and stops the native transfer.
 */
package com.mirono.livesdk.player;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.RelativeLayout;

import com.vo.yunsdk.sdk0.proxy.LiveState;
import com.vo.yunsdk.sdk0.proxy.ProxyManager;
import com.vo.yunsdk.sdk0.util.DeviceUtil;
import com.vo.yunsdk.sdk0.util.NetworkUtil;
import com.mirono.livesdk.util.HttpHelp;
import com.mirono.livesdk.util.LiveNative;
import com.mirono.livesdk.util.LogUtils;
import com.mirono.livesdk.util.ReschedulableTimerTask;

import java.util.Timer;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * mCurrentStatus is written on the handler thread and read by the timer thread, which uses it to
 * choose what to poll and how often; every listener call driven by polling goes through msgHandler
 * rather than being made from the timer thread.
 */
@SuppressLint("NewApi")
public class VolPlayer implements IPlayer {

    /**
     * Message codes for msgHandler; they only need to be distinct. Codes 0 and 1 come from the URL
     * fetch thread, and 2 to 7 come from the pull-state timer.
     */
    private static final int GET_URL_SUCCESS = 0;
    private static final int GET_URL_ERROR = 1;
    private static final int GET_DATA_SUCCESS = 2;
    private static final int GET_DATA_FAIL = 3;
    private static final int GET_DATA_TIMEOUT = 4;
    private static final int GET_NONE_CID = 5;
    private static final int GET_BUFFER_START = 6;
    private static final int GET_BUFFER_END = 7;
    /**
     * Created in the constructor; release and refreshStream set it to null, and bindSurface and
     * doPrepare create a new one when it is null.
     */
    private IMediaPlayer mMediaPlayer;
    private Context mContext;
    /**
     * When null, no TextureView is added, no surface is bound on the proxy path, and the resize
     * methods do nothing, so only audio plays.
     */
    private RelativeLayout parentView = null;
    private Status mCurrentStatus = Status.IDLE;
    private VolMediaPlayerListener volMediaPlayerListener = null;
    /**
     * Created and cleared together with callBackTask, so a non-null timer implies a non-null task.
     */
    private Timer callBackTimer = null;
    private ReschedulableTimerTask callBackTask = null;
    private boolean isLive = true;
    /**
     * token and cid are kept for stopPullSteam, which needs cid to parse as a decimal integer.
     */
    private String token;
    private String cid;
    private String url;
    private WorkType workType;
    /**
     * Last play URL built from the proxy response; refreshStream prepares this same URL again.
     */
    private String playUrl;
    private PlayMode playMode;
    private boolean playerSupport;
    /**
     * Saved from the first onSurfaceTextureAvailable, so that when the TextureView hands over a
     * new texture the saved one is put back and mSurface stays valid.
     */
    private SurfaceTexture mSurfaceTexture;
    private Surface mSurface;
    private TextureView textureView;

    /**
     * These decoder and output options are read only by initMediaPlayer, so they affect only the
     * next player created.
     */
    private boolean usingMediaCodec = false;
    private boolean usingMediaCodecAutoRotate = false;
    private boolean usingOpenSLES = false;
    private String pixelFormat = "";
    /**
     * Deduplicates buffering events: the timer can post GET_BUFFER_START every 2 s while the pull
     * state stays "4", but the listener hears only the first one until a GET_BUFFER_END arrives.
     * stopPlay clears it.
     */
    private boolean isBuffering = false;
    /**
     * Chooses the resizeSet branch: 0 fits the video inside, 1 fills and crops, 2 stretches to the
     * given size, and any other value behaves like 0. Only setSurfaceViewLayout changes it.
     */
    private int scaleMode = 0;
    // Counts startPlay and stopPlay calls, so a URL result from an earlier request is ignored.
    private int playRequest = 0;

    /**
     * Created without a Looper argument, so it is bound to the Looper of the thread that
     * constructs the VolPlayer, and every listener call it makes runs on that thread even when a
     * background thread posts the message.
     */
    private Handler msgHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case GET_URL_SUCCESS:
                    LogUtils.i("VolPlayer--->msgHandler--->GET_URL_SUCCESS");
                    // Drops stale results. For example, startPlay captures request 3, then
                    // stopPlay raises playRequest to 4. When the URL result with arg1 = 3 arrives,
                    // it is ignored, so a stopped player is not restarted.
                    if (msg.arg1 != playRequest) {
                        break;
                    }
                    playUrl = (String) msg.obj;
                    // Only VIDEO or AV mode with a parent layout gets the surface; every other
                    // case prepares without one. bindSurface also recreates the player if it was
                    // released.
                    if (parentView != null && (PlayMode.VIDEO == playMode || PlayMode.AV == playMode)) {
                        bindSurface(playUrl);
                    } else {
                        doPrepare(playUrl);
                    }
                    break;
                case GET_URL_ERROR:
                    LogUtils.i("VolPlayer--->msgHandler--->GET_URL_ERROR");
                    // After any Error status, the timer stops posting messages and slows to a 10 s
                    // period until the status changes again.
                    mCurrentStatus = Status.Error;
                    if (volMediaPlayerListener != null) {
                        volMediaPlayerListener.onError(33002, "获取播放串出错");
                    }
                    break;
                // Only logged; the status stays Preparing until onPrepared moves it to Prepared
                // and then Playing.
                case GET_DATA_SUCCESS:
                    LogUtils.i("VolPlayer--->msgHandler--->GET_DATA_SUCCESS");
                    break;
                case GET_DATA_FAIL:
                    LogUtils.i("VolPlayer--->msgHandler--->GET_DATA_FAIL");
                    mCurrentStatus = Status.Error;
                    if (volMediaPlayerListener != null) {
                        volMediaPlayerListener.onError(33004, "拉流失败");
                    }
                    break;
                case GET_DATA_TIMEOUT:
                    LogUtils.i("VolPlayer--->msgHandler--->GET_DATA_TIMEOUT");
                    mCurrentStatus = Status.Error;
                    if (volMediaPlayerListener != null) {
                        volMediaPlayerListener.onError(33005, "拉流超时");
                    }
                    break;
                case GET_NONE_CID:
                    LogUtils.i("VolPlayer--->msgHandler--->GET_NONE_CID");
                    mCurrentStatus = Status.Error;
                    if (volMediaPlayerListener != null) {
                        volMediaPlayerListener.onError(33006, "拉流频道号不存在");
                    }
                    break;
                case GET_BUFFER_START:
                    LogUtils.i("VolPlayer--->msgHandler--->GET_BUFFER_START");
                    if (volMediaPlayerListener != null) {
                        // The listener receives the buffering constant as what and this message
                        // code as extra.
                        if (!isBuffering) {
                            isBuffering = true;
                            volMediaPlayerListener.onInfo(IMediaPlayer.MEDIA_INFO_BUFFERING_START, GET_BUFFER_START);
                        }
                    }
                    break;
                case GET_BUFFER_END:
                    LogUtils.i("VolPlayer--->msgHandler--->GET_BUFFER_END");
                    if (volMediaPlayerListener != null) {
                        if (isBuffering) {
                            isBuffering = false;
                            volMediaPlayerListener.onInfo(IMediaPlayer.MEDIA_INFO_BUFFERING_END, GET_BUFFER_END);
                        }
                    }
                    break;
                default:
                    break;
            }
        };
    };
    /**
     * Timer delay and period in ms. The task sets it to 5000 while preparing, 2000 while playing
     * and 10000 otherwise. It is not reset, so a timer created after a cancel starts with whatever
     * value was last set.
     */
    private int REPEAT_TIMES = 5000;
    /**
     * Counts polls during Preparing that report state "0", and doPrepare resets it. Polls 1 to 3
     * raise it to 1, 2 and 3; poll 4 sees 3 > 2 and posts GET_NONE_CID, about 20 s after prepare
     * at 5 s per poll.
     */
    private int none_times = 0;

    /**
     * With no layout there is no video output; the player is still created and can play audio.
     */
    public VolPlayer(Context context) {
        this(context, null);
    }

    /**
     * The player is created before the TextureView, so the texture listener can attach the surface
     * to it as soon as the texture becomes available.
     */
    public VolPlayer(Context context, RelativeLayout rl_surface) {
        mContext = context;
        parentView = rl_surface;
        initMediaPlayer();
        initTextureView();
        if (parentView != null) {

            // Resizes only when at least one edge really moved, because comparing new and old
            // bounds filters out layout passes that leave the parent unchanged.
            parentView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight,
                        int oldBottom) {
                    LogUtils.i("窗体大小发生了变化 left=" + left + ",top =" + top + ",right=" + right + ",bottom=" + bottom + ",oldLeft="
                            + oldLeft + ",oldTop=" + oldTop + ",oldRight=" + oldRight + ",oldBottom=" + oldBottom);
                    int subLeft = left - oldLeft;
                    int subTop = top - oldTop;
                    int subRight = right - oldRight;
                    int subBottom = bottom - oldBottom;
                    LogUtils.i("窗体大小发生了变化 subLeft=" + subLeft + ",subTop=" + subTop + ",subRight=" + subRight + ",subBottom="
                            + subBottom);
                    if (subLeft != 0 || subTop != 0 || subRight != 0 || subBottom != 0) {
                        resizeView();
                    }
                }
            });
            addTextureView();

        }
    }

    /**
     * Removing first means a repeated call leaves a single copy of the view. Index 0 places the
     * video beneath the parent's other children.
     */
    private void addTextureView() {
        parentView.removeView(textureView);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        parentView.addView(textureView, 0, lp);
    }

    /**
     * If the texture is not available yet, mSurface is still null here, and
     * onSurfaceTextureAvailable attaches the surface to the player once it exists.
     */
    private void bindSurface(String playUrl) {
        LogUtils.i("VolPlayer-->bindSurfac");
        if (mMediaPlayer == null) {
            initMediaPlayer();
        }
        mMediaPlayer.setSurface(mSurface);
        doPrepare(playUrl);
    }

    /**
     * Relies on the timer and the task being non-null together; clearing both lets
     * startCallBackTimer create a fresh pair later.
     */
    @SuppressLint("NewApi")
    private void cancelCallBackTimer() {
        LogUtils.i("VolPlayer--->cancelCallBackTimer");
        if (callBackTimer != null) {
            callBackTask.cancel();
            callBackTimer.cancel();
            callBackTask = null;
            callBackTimer = null;
        }
    }

    /**
     * startTime marks the prepare request so onPrepared can report the time to start. Status
     * becomes Preparing only after prepareAsync returns. Any exception from setDataSource or
     * prepareAsync sets Error and reports 33001. startCallBackTimer does nothing when a timer
     * already runs, so a repeated prepare keeps the old timer and only resets none_times.
     */
    private void doPrepare(String url) {
        if (mMediaPlayer == null) {
            initMediaPlayer();
        }
        try {
            LogUtils.i("VolPlayer-->setDataSource-->url-->" + url);
            startTime = System.currentTimeMillis();
            mMediaPlayer.setDataSource(url);
            mMediaPlayer.prepareAsync();
            mCurrentStatus = Status.Preparing;
            none_times = 0;
            startCallBackTimer();
        } catch (Exception e) {
            LogUtils.i("VolPlayer-->setDataSource-->exception-->" + e.toString());
            mCurrentStatus = Status.Error;
            if (volMediaPlayerListener != null) {
                volMediaPlayerListener.onError(33001, "非法的播放串");
            }
        }
    }

    /**
     * Appends the zq and zr parameters with "&", so the proxy's URL must already carry a query
     * string.
     */
    private String getPlayUrl(String playUrl) {
        String zq = "&zq=" + NetworkUtil.getNetype(mContext);
        String zr = "&zr=" + DeviceUtil.getIMEI(mContext);
        StringBuilder builder = new StringBuilder();
        builder.append(playUrl).append(zq).append(zr);
        return builder.toString();
    }

    /**
     * Example for NORMAL_LIVE: proxy server + "/geturl?token=T&packname=P&cid=C&worktype=2".
     * Values are appended without URL encoding, and a work type that no case matches adds no
     * worktype parameter.
     */
    private String getRawUrl(String token, String cid, WorkType workType) {
        StringBuilder builder = new StringBuilder();
        builder.append(ProxyManager.GetInstance().getProxyServer());

        builder.append("/geturl?token=" + token);
        builder.append("&packname=" + DeviceUtil.getAppName(mContext));
        builder.append("&cid=" + cid);

        switch (workType) {
            case PRIVATE_LIVE:
                builder.append("&worktype=1");
                break;
            case NORMAL_LIVE:
                builder.append("&worktype=2");
                break;
            case CDN_LIVE:
                builder.append("&worktype=3");
                break;
            case LIVE_BAKC:
                builder.append("&worktype=4");
                break;
            case VOD:
                builder.append("&worktype=5");
                break;

            default:
                break;
        }
        return builder.toString();
    }

    /**
     * Builds the logout URL from the same token, package name and cid, with worktype fixed at 2
     * whatever work type was used to start playback.
     */
    private String getStopUrl() {
        String proxyServer = ProxyManager.GetInstance().getProxyServer();
        String token_ = "/p2p_logout?token=" + token;
        String packname = "&packname=" + DeviceUtil.getAppName(mContext);
        String cid_ = "&cid=" + cid;
        String worktype = "&worktype=2";
        return proxyServer + token_ + packname + cid_ + worktype;
    }

    /**
     * Every call builds a new IjkMediaPlayer and overwrites mMediaPlayer, so the callers in this
     * class call it only when mMediaPlayer is null. A failure to load the native libraries is
     * caught and logged, and playerSupport stays unchanged.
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
            ijkMediaPlayer.native_setLogLevel(3);

            // MediaCodec hardware decoding and auto-rotation follow the flags; when MediaCodec is
            // off, the auto-rotate option is not set.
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

            // An empty pixelFormat falls back to a fixed numeric overlay format; otherwise the
            // string is passed as given.
            if (TextUtils.isEmpty(pixelFormat)) {
                ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "overlay-format", 842225234L);
            } else {
                ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "overlay-format", pixelFormat);
            }
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 1);
            // Auto-start is disabled so onPrepared can mute VIDEO mode before it calls start
            // itself.
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 0);

            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "http-detect-range-support", 0);

            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "timeout", 10000000);

            int reconnect = 1;
            // Reconnect is enabled so that a dropped HTTP connection is retried by the player.
            ijkMediaPlayer.setOption(1, "reconnect", reconnect);

            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_loop_filter", 0);

            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 0);

            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "http-detect-range-support", 0);

            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_frame", 0);

            // -----------setting------------
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "analyzemaxduration", 100L);

            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "probesize", 10240L);

            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "flush_packets", 1L);

            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "packet-buffering", 0L);

            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 1);
            
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "max_cached_duration", 2000L);
            
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "infbuf", 1L);

            // -----------setting------------

            mMediaPlayer = ijkMediaPlayer;
        }
        // One StandardPlayerListener instance receives all seven event types for this player, and
        // each new player gets its own instance.
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mMediaPlayer.setScreenOnWhilePlaying(true);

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
     * Reuses the existing TextureView if there is one, and replaces its listener with a new one
     * that writes into the shared surface fields.
     */
    private void initTextureView() {
        if (textureView == null) {
            textureView = new TextureView(mContext);
        }

        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {

            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                LogUtils.i("onSurfaceTextureSizeChanged   ");
            }

            // Returning false tells the TextureView not to release the SurfaceTexture, so
            // mSurfaceTexture and mSurface stay usable when the view is detached and attached
            // again.
            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                LogUtils.i("onSurfaceTextureDestroyed   ");
                return false;
            }

            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                LogUtils.i("onSurfaceTextureAvailable   ");
                // The first available texture creates mSurface and is saved. Later availabilities
                // swap the saved texture back into the view, so the player keeps drawing into the
                // same Surface.
                if (mSurface == null) {
                    mSurface = new Surface(surface);
                }
                if (mSurfaceTexture == null) {
                    mSurfaceTexture = surface;
                } else {
                    textureView.setSurfaceTexture(mSurfaceTexture);
                }
                // Covers the case where the player was created before the texture existed, in
                // which bindSurface may have set a null surface.
                if (mMediaPlayer != null) {
                    mMediaPlayer.setSurface(mSurface);
                }
            }
        });
    }

    /**
     * The status is set to IDLE before the reset, so onError ignores any error raised while the
     * player shuts down.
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
     * Worked example for mode 0: video 1920x1080 has aspect 1.778, and parent 1080x1920 has aspect
     * 0.5625, which is smaller. So width is 1080 and height is 1080/1.778 = 607. Mode 1 with the
     * same sizes gives 1920*1.778 = 3413 by 1920. When both video sizes are 0, only mode 2 changes
     * the layout; the other modes leave it as it is.
     */
    private void resizeSet(int videoWidth, int videoHeight, int parentWidth, int parentHeight) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) textureView.getLayoutParams();
        if (videoWidth == 0 && videoHeight == 0) {
            LogUtils.i("setVideoScalingMode--->获取不到surfaceview宽高不做设置");

            //全屏的状态下 填充到parent中
            if (scaleMode == 2) {
                lp.width = parentWidth;
                lp.height = parentHeight;
                LogUtils.i("setVideoScalingMode--->change surfaceWidth:" + lp.width + ",surfaceHeight:" + lp.height);
                lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                textureView.setLayoutParams(lp);
                return;
            }

        } else {
            float aspect = (float) videoWidth / (float) videoHeight;
            float aspectParent = (float) parentWidth / (float) parentHeight;
            LogUtils.i("setVideoScalingMode--->videoWidth:" + videoWidth + ",videoHeight:" + videoHeight + ",aspectRatio:" + aspect);
            LogUtils.i("setVideoScalingMode--->surfaceWidth:" + parentWidth + ",surfaceHeight:" + parentHeight + ",surfaceRatio:"
                    + aspectParent);
            if (scaleMode == 0) {
                // 按比例缩小到parentWidth或parentHeight,保持视频比例不变
                if (aspectParent < aspect) {
                    lp.width = parentWidth;
                    lp.height = (int) (parentWidth / aspect);
                } else {
                    lp.width = (int) (parentHeight * aspect);
                    lp.height = parentHeight;
                }
            } else if (scaleMode == 1) {
                // 按比例放大到parentWidth或parentHeight,保持视频比例不变
                if (aspectParent < aspect) {
                    lp.width = (int) (parentHeight * aspect);
                    lp.height = parentHeight;
                } else {
                    lp.width = parentWidth;
                    lp.height = (int) (parentWidth / aspect);
                }
            } else if (scaleMode == 2) {
                // 全屏
                lp.width = parentWidth;
                lp.height = parentHeight;
            } else {
                // 默认window比例
                if (aspectParent < aspect) {
                    lp.width = parentWidth;
                    lp.height = (int) (parentWidth / aspect);
                } else {
                    lp.width = (int) (parentHeight * aspect);
                    lp.height = parentHeight;
                }
            }
            LogUtils.i("setVideoScalingMode--->change surfaceWidth:" + lp.width + ",surfaceHeight:" + lp.height);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            textureView.setLayoutParams(lp);
        }
    }

    /**
     * Uses the scaleMode currently in effect, so a size chosen earlier through
     * setSurfaceViewLayout is reapplied when the parent's layout changes. Does nothing while no
     * player exists.
     */
    private void resizeView() {
        if (parentView != null) {
            int videoWidth = 0;
            int videoHeight = 0;
            int parentWidth = parentView.getWidth();
            int parentHeight = parentView.getHeight();

            if (mMediaPlayer != null) {
                videoWidth = mMediaPlayer.getVideoWidth();
                videoHeight = mMediaPlayer.getVideoHeight();
                resizeSet(videoWidth, videoHeight, parentWidth, parentHeight);
            }

        }
    }

    private void setVideoScalingMode() {
        setVideoScalingMode(mMediaPlayer);
    }

    /**
     * Uses the given player's video size, which onVideoSizeChanged calls only when both dimensions
     * are non-zero.
     */
    private void setVideoScalingMode(IMediaPlayer mediaPlayer) {
        if (parentView != null) {
            int videoWidth = mediaPlayer.getVideoWidth();
            int videoHeight = mediaPlayer.getVideoHeight();
            int parentWidth = parentView.getWidth();
            int parentHeight = parentView.getHeight();
            resizeSet(videoWidth, videoHeight, parentWidth, parentHeight);
        }
    }

    /**
     * The task runs on the Timer's own thread and reports only by posting messages to msgHandler.
     * Each run resets the period to match the current status, so polling speeds up or slows down
     * as the status changes.
     */
    @SuppressLint("NewApi")
    private void startCallBackTimer() {
        LogUtils.i("VolPlayer--->startCallBackTimer");
        if (callBackTimer == null) {
            callBackTimer = new Timer();
            callBackTask = new ReschedulableTimerTask() {

                public void run() {
                    LogUtils.i("VolPlayer--->startCallBackTimer--->mCurrentStatus::" + mCurrentStatus);
                    // Only Preparing and Playing are polled; Prepared, Pause, Completed, Error and
                    // IDLE just set the 10 s period and post nothing.
                    if (mCurrentStatus == Status.Preparing || mCurrentStatus == Status.Playing) {

                        LiveState pullstate = ProxyManager.GetInstance().getPullstate();
                        if (pullstate != null) {
                            LogUtils.i("VolPlayer--->startCallBackTimer--->LiveState::" + pullstate);
                            if (mCurrentStatus == Status.Preparing) {
                                REPEAT_TIMES = 5000;
                                callBackTask.setPeriod(REPEAT_TIMES);
                                // While preparing: "0" counts toward GET_NONE_CID, "1" posts
                                // success (logged only), "2" posts fail and "3" posts timeout. Any
                                // other code is ignored.
                                if ("0".equals(pullstate.getStatecode())) {
                                    LogUtils.i("VolPlayer--->startCallBackTimer--->还在初始化中");
                                    if (none_times > 2) {
                                        msgHandler.sendEmptyMessage(GET_NONE_CID);
                                    }
                                    none_times++;
                                } else if ("1".equals(pullstate.getStatecode())) {
                                    msgHandler.sendEmptyMessage(GET_DATA_SUCCESS);
                                } else if ("2".equals(pullstate.getStatecode())) {
                                    msgHandler.sendEmptyMessage(GET_DATA_FAIL);
                                } else if ("3".equals(pullstate.getStatecode())) {
                                    msgHandler.sendEmptyMessage(GET_DATA_TIMEOUT);
                                }
                            } else {
                                // While playing: "1" ends buffering, "4" starts buffering, and "2"
                                // or "3" report a failure or a timeout.
                                REPEAT_TIMES = 2000;
                                callBackTask.setPeriod(REPEAT_TIMES);
                                if ("1".equals(pullstate.getStatecode())) {
                                    msgHandler.sendEmptyMessage(GET_BUFFER_END);
                                } else if ("4".equals(pullstate.getStatecode())) {
                                    msgHandler.sendEmptyMessage(GET_BUFFER_START);
                                } else if ("2".equals(pullstate.getStatecode())) {
                                    msgHandler.sendEmptyMessage(GET_DATA_FAIL);
                                } else if ("3".equals(pullstate.getStatecode())) {
                                    msgHandler.sendEmptyMessage(GET_DATA_TIMEOUT);
                                }
                            }
                        } else {
                            LogUtils.i("VolPlayer--->startCallBackTimer--->获取拉流状态返回为空");
                        }
                    } else {
                        REPEAT_TIMES = 10000;
                        callBackTask.setPeriod(REPEAT_TIMES);
                        LogUtils.i("VolPlayer--->startCallBackTimer--->不在Preparing状态，不做监听处理");
                    }

                }
            };
            callBackTimer.schedule(callBackTask, REPEAT_TIMES, REPEAT_TIMES);
        }
    }

    /**
     * Runs only after a proxy startPlay has set both token and cid. The native call runs on a new
     * thread so the caller does not wait; the proxy port and cid must parse as integers, and the
     * work type passed is fixed at 2.
     */
    private void stopPullSteam() {
        if (cid != null && token != null) {
            final String proxyPort = ProxyManager.GetInstance().getProxyPort();
            LogUtils.e("VolPlayer--->stopPlay---> agent_port =" + proxyPort + "| token =" + token + "| packname = "
                    + DeviceUtil.getAppName(mContext));
            new Thread(new Runnable() {

                @Override
                public void run() {
                    LiveNative.stopTransfer(Integer.parseInt(proxyPort), token, DeviceUtil.getAppName(mContext), Integer.parseInt(cid), 2);
                }
            }).start();
        }
    }

    /**
     * Returns 0 when there is no player or playback has completed; the duration is read only for
     * the log line.
     */
    @Override
    public int getCurrentPosition() {
        LogUtils.i("VolPlayer--->getCurrentPosition");
        int currentPosition = 0;
        int duration = 0;
        if (mMediaPlayer != null && mCurrentStatus != Status.Completed) {
            duration = (int) mMediaPlayer.getDuration();
            currentPosition = (int) mMediaPlayer.getCurrentPosition();
        }
        LogUtils.i("VolPlayer->getCurrentPosition, currentPosition = " + currentPosition + ", duration = " + duration + ", status = "
                + mCurrentStatus);
        return currentPosition;
    }

    @Override
    public Status getCurrentStatus() {
        return mCurrentStatus;
    }

    /**
     * Uses the same rule as getCurrentPosition: 0 when there is no player or playback has
     * completed.
     */
    @Override
    public int getDuration() {
        LogUtils.i("VolPlayer--->getDuration");
        if (mMediaPlayer != null && mCurrentStatus != Status.Completed) {
            return (int) mMediaPlayer.getDuration();
        }
        return 0;
    }

    /**
     * Throws an exception with a message instead of returning a default when there is no view.
     */
    public float getRotation() {
        if (textureView == null) {
            throw new NullPointerException("textureView为空");
        }
        return textureView.getRotation();
    }

    /**
     * The Pause status makes the timer stop posting pull-state messages and poll every 10 s.
     */
    @Override
    public void pause() {
        LogUtils.i("VolPlayer--->pause");
        if (mMediaPlayer != null) {
            mMediaPlayer.pause();
            mCurrentStatus = Status.Pause;
        }
    }

    /**
     * Stops the native transfer, discards the player and prepares the last proxy URL again;
     * bindSurface creates the new player. playRequest is unchanged, the running timer is kept, and
     * doPrepare resets none_times.
     */
    public void refreshStream() {

        stopPullSteam();
        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        bindSurface(playUrl);

    }

    /**
     * Keeps the player for reuse; while IDLE, onError stays silent and the timer posts nothing.
     */
    @Override
    public void reset() {
        LogUtils.i("VolPlayer--->reset");
        mCurrentStatus = Status.IDLE;
        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
        }
    }

    /**
     * The status is set to Playing before start, so the timer returns to 2 s polling and buffering
     * checks on its next run.
     */
    @Override
    public void resume() {
        LogUtils.i("VolPlayer--->resume");
        if (mMediaPlayer != null) {
            mCurrentStatus = Status.Playing;
            mMediaPlayer.start();
        }
    }

    @Override
    public void seekTo(int msec) {
        LogUtils.i("VolPlayer--->seekTo");
        if (mMediaPlayer != null) {
            mMediaPlayer.seekTo(msec);
        }
    }

    @Override
    public void setLooping(boolean isLooping) {
        LogUtils.i("VolPlayer--->setLooping::" + isLooping);
        if (mMediaPlayer != null) {
            mMediaPlayer.setLooping(isLooping);
        }
    }

    public void setRotation(float rotation) {
        if (textureView == null) {
            throw new NullPointerException("textureView为空");
        }
        textureView.setRotation(rotation);
    }

    /**
     * A zero width or height returns to the parent's size with scaleMode 0; otherwise the video is
     * stretched to the given size with scaleMode 2. For example, (1920, 1080) gives a 1920x1080
     * view. The chosen mode stays in effect for later layout-driven resizes.
     */
    public void setSurfaceViewLayout(int viewWidth, int viewHeight) {
        if (textureView != null && parentView != null) {
            int videoWidth = mMediaPlayer.getVideoWidth();
            int videoHeight = mMediaPlayer.getVideoHeight();
            int surfaceWidth = 0;
            int surfaceHeight = 0;
            if (viewWidth == 0 || viewHeight == 0) {
                surfaceWidth = parentView.getWidth();
                surfaceHeight = parentView.getHeight();
                scaleMode = 0; // 从全屏切回普通大小

            } else {
                surfaceWidth = viewWidth;
                surfaceHeight = viewHeight;
                scaleMode = 2;

            }
            resizeSet(videoWidth, videoHeight, surfaceWidth, surfaceHeight);

        } else {
            if (textureView == null) {
                throw new NullPointerException("textureView为空");
            }
            if (parentView == null) {
                throw new NullPointerException("parentView为空");
            }
        }
    }

    public void setVolMediaPlayerListener(VolMediaPlayerListener listener) {
        volMediaPlayerListener = listener;
    }

    @Override
    public void setVolume(float left, float right) {
        if (mMediaPlayer != null) {
            mMediaPlayer.setVolume(left, right);
        }
    }

    /**
     * Plays the URL directly with no proxy request and no pull-state meaning for the timer, and
     * keeps the previous playMode. bindSurface attaches the surface whatever the parent or mode.
     */
    public void startPlay(String url) {
        isLive = false;
        bindSurface(url);
    }

    @Override
    public void startPlay(String token, String cid, WorkType workType, PlayMode playMode) {
        LogUtils.i("VolPlayer--->startPlay");
        this.playMode = playMode;
        this.token = token;
        isLive = true;
        this.cid = cid;
        this.workType = workType;
        final String rawUrl = getRawUrl(token, cid, workType);
        final int request = ++playRequest;
        LogUtils.i("VolPlayer--->startPlay--->RawUrl::" + rawUrl);
        new Thread() {
            public void run() {
                HttpHelp httpHelp = new HttpHelp();
                String playUrlRaw = httpHelp.Get(rawUrl, 1, 5000, 5000);
                if (!TextUtils.isEmpty(playUrlRaw)) {
                    // 直播解析后url
                    String playUrl = getPlayUrl(playUrlRaw);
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
     * Stops decoding but keeps the player and the timer; with IDLE status the timer polls every 10
     * s and posts nothing.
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
     * playRequest is raised first so a URL fetch still in flight is dropped. isBuffering is
     * cleared so the next playback's first buffering start reaches the listener. The timer is
     * cancelled before the native transfer is told to stop.
     */
    public void stopPlay() {
        playRequest++;
        release();
        isBuffering = false;
        cancelCallBackTimer();
        stopPullSteam();
    }

    /**
     * Used by onPrepared so that VIDEO mode plays without sound.
     */
    public void voiceOff() {
        if (mMediaPlayer != null) {
            mMediaPlayer.setVolume(0, 0);
        }
    }

    /**
     * doPrepare sets startTime, and onPrepared sets endTime and diffTime. A prepare that finishes
     * 1200 ms after doPrepare reports onPlayShowTime(1200).
     */
    long startTime;
    long endTime;
    private long diffTime;

    /**
     * Its handlers update mCurrentStatus of the outer VolPlayer and forward events to
     * volMediaPlayerListener, so the timer and the getters see what the player reports.
     */
    public class StandardPlayerListener implements IMediaPlayer.OnBufferingUpdateListener, IMediaPlayer.OnCompletionListener,
            IMediaPlayer.OnErrorListener, IMediaPlayer.OnInfoListener, IMediaPlayer.OnPreparedListener,
            IMediaPlayer.OnSeekCompleteListener, IMediaPlayer.OnVideoSizeChangedListener {

        @Override
        public void onBufferingUpdate(IMediaPlayer mp, int percent) {
            LogUtils.i("VolPlayer--->onBufferingUpdate");
        }

        @Override
        public void onCompletion(IMediaPlayer mp) {
            LogUtils.i("VolPlayer-->onCompletion, mCurrentStatus = " + mCurrentStatus);
            mCurrentStatus = Status.Completed;
            if (volMediaPlayerListener != null) {
                volMediaPlayerListener.onCompletion();
            }
        }

        /**
         * While IDLE, errors are ignored and true is returned. Otherwise the status becomes Error
         * and the listener gets 33003 with what and extra. Without a listener, false is returned.
         */
        @Override
        public boolean onError(IMediaPlayer mp, int what, int extra) {
            LogUtils.i("VolPlayer-->onError-->what-->" + what + "-->extra-->" + extra);
            boolean flag = true;
            if (mCurrentStatus != Status.IDLE) {
                mCurrentStatus = Status.Error;
                if (volMediaPlayerListener != null) {
                    volMediaPlayerListener.onError(33003, what + "," + extra + ",播放器出错");
                    mMediaPlayer.start();
                } else {
                    flag = false;
                }
            }
            return flag;
        }

        /**
         * Every info code is forwarded unfiltered, and true is returned only when a listener
         * consumed it.
         */
        @Override
        public boolean onInfo(IMediaPlayer mp, int what, int extra) {
            LogUtils.i("VolPlayer-->onInfo--->what::" + what + ",extra::" + extra);

            if (volMediaPlayerListener != null) {
                volMediaPlayerListener.onInfo(what, extra);
                return true;
            }
            return false;
        }

        /**
         * VIDEO mode is muted before start. The Playing status switches the timer to 2 s buffering
         * checks from its next run.
         */
        @Override
        public void onPrepared(IMediaPlayer mp) {
            LogUtils.i("VolPlayer-->onPrepared");
            mCurrentStatus = Status.Prepared;
            if (PlayMode.VIDEO == playMode) {
                VolPlayer.this.voiceOff();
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
            LogUtils.i("VolPlayer-->onSeekComplete");
            if (volMediaPlayerListener != null) {
                volMediaPlayerListener.onSeekComplete();
            }
        }

        /**
         * Reads the size from the player rather than from the arguments, and resizes only when
         * both dimensions are non-zero, while the listener is told about every change, zeros
         * included.
         */
        @Override
        public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sar_num, int sar_den) {
            int videoWidth = mp.getVideoWidth();
            int videoHeight = mp.getVideoHeight();
            LogUtils.i("onVideoSizeChanged--->视频宽高发生了变化--->videoWidth:" + videoWidth + ",videoHeight:" + videoHeight);
            if (videoWidth != 0 && videoHeight != 0) {
                setVideoScalingMode(mp);
            }

            if (volMediaPlayerListener != null) {
                volMediaPlayerListener.onVideoSizeChanged(videoWidth, videoHeight);
            }
        }
    }
}
