/*
 * Plays a video stream named by the "playUrl" intent extra on a SurfaceView placed beneath the
 * layout's other children, using IjkMediaPlayer, and runs side jobs through one Handler: a stock
 * ticker refreshed every minute, a code image loaded once playback is running, and watchdogs that
 * restart the stream after long buffering or errors. onCreate builds the views, starts the ticker
 * fetch and calls startPlay, which registers the player listeners and schedules the code-loading
 * and check-play runnables. D-pad left and right build a pending seek target in 10-second steps
 * and seek only after 500 ms without another press, and center toggles pause. Every restart goes
 * through changeLiveMediaPlayerData, and onDestroy drops all pending Handler work before releasing
 * the player.
 */
package com.zalvafen.dzcj.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalvafen.dzcj.R;
import com.zalvafen.dzcj.application.BaseApplication;
import com.zalvafen.dzcj.asynctasks.GetCodeTask;
import com.zalvafen.dzcj.asynctasks.GetStockDetailTask;
import com.zalvafen.dzcj.asynctasks.GetStockTask;
import com.zalvafen.dzcj.beans.StockDetailEntity;
import com.zalvafen.dzcj.beans.StockEntity;
import com.zalvafen.dzcj.utils.DensityUtil;
import com.zalvafen.dzcj.utils.ShowMyToast;
import com.zalvafen.dzcj.utils.SizeUtils;
import com.zalvafen.dzcj.utils.ULog;
import com.zalvafen.dzcj.widget.AutoScrollTextView;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class PlayerActivity extends BaseActivity {
    /**
     * Set to this activity in onCreate; the Handler uses it for the isDestroyed check and as the
     * Glide context.
     */
    private PlayerActivity mContext;
    private IjkMediaPlayer playVideoPlayer;
    private SurfaceView surfaceView;
    private SeekBar playProgress;
    private int totalDuration;
    private String playUrl;
    /**
     * Pending seek target in ms while left/right presses are being collected; 0 means no target,
     * so the next press reads the player's real position first.
     */
    private int currentPosition;
    /**
     * Time of the latest left/right press; the delayed runnables compare against it so that only
     * the last press of a burst seeks or hides the bar.
     */
    private long stepDownTimemillions;
    /**
     * Limits updateStatInfo to one call per 2000 ms of buffering updates.
     */
    private long mLastUpdateStatTime;
    private final int stepTime = 10 * 1000;
    /**
     * Set when the show animation starts and cleared only when the hide animation ends.
     */
    private boolean isShowProgress = false;
    /**
     * Both flags are read by MSG_REPLAY, which restarts the stream only when one of them is set.
     */
    private boolean isBuffering = false;
    private boolean isPlayerError = false;
    private ImageView playerCodeImg;
    private final int MSG_SHOW_CODE = 0x4D;
    private final int MSG_REPLAY = 0x5B;
    private FrameLayout mLayout = null;
    private AutoScrollTextView mTvAutoScroll;
    private GetStockDetailTask mGetStockDetailTask;
    /**
     * Delay in ms between stock detail refreshes, also used for the first refresh after getStock
     * succeeds.
     */
    private int mStockDetailRefreshTimeOut = 60 * 1000;
    private StockEntity.DataEntity mStockEntity;
    /**
     * Loads details for mStockEntity and reposts itself, forming a loop. Success reposts after 60
     * s; error waits 60 s and then posts with another 60 s, so a failed fetch is retried after
     * about 120 s. If mStockEntity is null nothing is posted and the loop stops.
     */
    private Runnable mRotationStockRunnable = new Runnable() {
        @Override
        public void run() {

            if (mStockEntity != null) {
                mGetStockDetailTask = new GetStockDetailTask(PlayerActivity.this, new GetStockDetailTask.GetStockDetailCallBack() {
                    @Override
                    public void afterGetStockDetailTaskError(String error) {
                        ULog.d(error);
                        // A fetch can finish after the activity is gone, and onDestroy has already
                        // cleared the Handler, so this check keeps a new cycle from starting.
                        if (!PlayerActivity.this.isDestroyed()) {
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mHandler.postDelayed(mRotationStockRunnable, mStockDetailRefreshTimeOut);

                                }
                            }, 60000L);
                        }

                    }

                    @Override
                    public void afterGetStockDetailTaskSuccess(ArrayList<StockDetailEntity> detailEntitys) {
                        ULog.d("refresh stockDetail");
                        // Stopping before swapping the entries and calling init before startScroll
                        // makes the ticker restart from the new data.
                        mTvAutoScroll.stopScroll();
                        mTvAutoScroll.setDetailEntitys(detailEntitys);
                        mTvAutoScroll.init();
                        mTvAutoScroll.startScroll();
                        if (!PlayerActivity.this.isDestroyed()) {
                            mHandler.postDelayed(mRotationStockRunnable, mStockDetailRefreshTimeOut);
                        }
                    }
                });
                mGetStockDetailTask.execute(mStockEntity);
            }

        }
    };
    /**
     * The no-argument Handler binds to the looper of the thread building the activity, so all the
     * runnables posted here run on the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case MSG_SHOW_CODE:
                    // The message can arrive after the activity is destroyed, so the image load is
                    // skipped then; crossFade fades the image in over 1000 ms.
                    if (!mContext.isDestroyed()) {
                        Glide.with(mContext).load(msg.getData().getString("codeurl")).crossFade(1000).into(playerCodeImg);
                    }
                    break;
                case MSG_REPLAY:
                    // MSG_REPLAY comes from checkPlayRunnable (not playing 30 s after a start) and
                    // from liveReplayRunnable (buffering for 20 s); if neither flag is set, the
                    // message does nothing.
                    if (isBuffering || isPlayerError) {
                        ULog.d("缓冲失败，重新播放");
                        changeLiveMediaPlayerData(playUrl);
                    }
                    break;
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The root of the layout is a FrameLayout, needed so the SurfaceView can be inserted at
        // index 0 later.
        mLayout = (FrameLayout) LayoutInflater.from(this).inflate(R.layout.activity_player, null);
        setContentView(mLayout);
        mContext = this;
        // The player exists before the surface, so surfaceCreated only attaches the display to it.
        playVideoPlayer = new IjkMediaPlayer();

        surfaceView = new SurfaceView(mContext);
        // Index 0 puts the video under the other children, so the overlays draw on top of it.
        mLayout.addView(surfaceView, 0);
        surfaceView.getHolder().addCallback(mCallback);

        initAllLayout();
        initAutoScrollTextView();
        initCodeLayout();
        initPlayData();
        initSeekbarInfo();

    }

    /**
     * Sets the source, starts asynchronous preparation, schedules the code-image load after 3 s
     * and the play check after 30 s, then registers the completion, info, buffering and error
     * listeners.
     */
    private void startPlay(String data) {
        if (playVideoPlayer != null) {
            try {
                playVideoPlayer.setDataSource(data);
                playVideoPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(IMediaPlayer mediaPlayer) {
                        playVideoPlayer.start();
                        // The optional "position" extra is a resume offset in ms, applied after
                        // start; the extras bundle is assumed present, as initPlayData also reads
                        // it.
                        if (getIntent().getExtras().containsKey("position")) {
                            int playPosition = getIntent().getExtras().getInt("position");
                            playVideoPlayer.seekTo(playPosition);
                        }

                    }
                });
                playVideoPlayer.prepareAsync();
                mHandler.postDelayed(mLoadCodeRunnable, 3000L);
                // Removing before posting leaves at most one pending play check.
                mHandler.removeCallbacks(checkPlayRunnable);
                mHandler.postDelayed(checkPlayRunnable, 30000L);

                playVideoPlayer.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(IMediaPlayer arg0) {
                        showMyToast("播放完成");
                        playerCodeImg.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.alpha_out));
                        // Completion stores -1, while the back key stores the actual position in
                        // this field.
                        OneStockFragment.playDuration = -1;
                        // finish is delayed 500 ms so the fade started on the code image can show
                        // first.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        }, 500);
                    }
                });
                playVideoPlayer.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(IMediaPlayer iMediaPlayer, int i, int i1) {
                        ULog.d("====" + i + "====");
                        switch (i) {
                            // Rendering start also clears isPlayerError, ending an error episode
                            // so the next error can trigger a restart again.
                            case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START: // video started
                                isPlayerError = false;
                                ULog.d("playVideoPlayer-->onInfo-->MEDIA_INFO_VIDEO_RENDERING_START");
                                findViewById(R.id.video_loading_layout).setVisibility(View.GONE);
                                break;
                            case IMediaPlayer.MEDIA_INFO_AUDIO_RENDERING_START: // audio started
                                ULog.d("playVideoPlayer-->onInfo-->MEDIA_INFO_AUDIO_RENDERING_START");
                                findViewById(R.id.video_loading_layout).setVisibility(View.GONE);
                                break;
                            case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                                isBuffering = true;
                                ULog.d("playVideoPlayer-->onInfo-->MEDIA_INFO_BUFFERING_START");
                                findViewById(R.id.video_loading_layout).setVisibility(View.VISIBLE);
                                // A buffering stall that lasts 20 s sends MSG_REPLAY;
                                // BUFFERING_END removes every pending post of this runnable, so
                                // repeated starts are all cancelled by one end.
                                mHandler.postDelayed(liveReplayRunnable, 20000L);
                                break;
                            case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                                isBuffering = false;
                                ULog.d("playVideoPlayer-->onInfo-->MEDIA_INFO_BUFFERING_END");
                                findViewById(R.id.video_loading_layout).setVisibility(View.GONE);
                                mHandler.removeCallbacks(liveReplayRunnable);
                                break;
                        }
                        return false;
                    }
                });
                playVideoPlayer.setOnBufferingUpdateListener(new IMediaPlayer.OnBufferingUpdateListener() {
                    @Override
                    public void onBufferingUpdate(IMediaPlayer iMediaPlayer, int i) {
                        long current = System.currentTimeMillis();
                        // Example: after an update at time 0, callbacks before 2000 ms are ignored
                        // and the first one after it refreshes the text.
                        if (current - mLastUpdateStatTime > 2000) {
                            mLastUpdateStatTime = current;
                            updateStatInfo();
                        }
                    }
                });
                playVideoPlayer.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(IMediaPlayer mediaPlayer, int what, int extra) {
                        ULog.e("playVideoPlayer-->onError-->" + what);
                        // Only the first error of an episode acts; a restart happens at once only
                        // if the player is not playing, otherwise the set flag lets a later
                        // MSG_REPLAY restart it. Returning true reports the error as handled.
                        if (!isPlayerError) {
                            isPlayerError = true;
                            if (playVideoPlayer != null && !playVideoPlayer.isPlaying()) {
                                changeLiveMediaPlayerData(playUrl);
                            }
                        }
                        return true;
                    }
                });

            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    private void initPlayData() {
        // Kept in a field because every restart replays this URL.
        playUrl = getIntent().getExtras().getString("playUrl");
        startPlay(playUrl);
    }

    private void initAllLayout() {
        // Raises both overlay containers above the SurfaceView that onCreate added at index 0.
        findViewById(R.id.player_ui).bringToFront();
        findViewById(R.id.player_ui_progress).bringToFront();
    }

    private void initAutoScrollTextView() {

        mTvAutoScroll = (AutoScrollTextView) findViewById(R.id.tv_auto_scroll);
        RelativeLayout.LayoutParams autoScrollParams = (RelativeLayout.LayoutParams) mTvAutoScroll
                .getLayoutParams();
        autoScrollParams.topMargin = SizeUtils.getInstance().getHei(27);
        mTvAutoScroll.setTextSize(SizeUtils.getInstance().getTextS(30));
        // 获取广播信息
        getStock();
    }

    /**
     * 该方法：先获取股票的index，然后去刷新行情详情的信息，然后就递归调用就ok了
     */
    private void getStock() {
        // Runs once with the argument "1"; success stores the entity and starts the rotation after
        // 60 s, while an error only shows a toast, so the ticker never starts.
        GetStockTask getStock = new GetStockTask(this, new GetStockTask.GetStockCallBack() {
            @Override
            public void afterGetStockTaskError(String error) {
                ShowMyToast.showMyToast(mContext, error);
            }

            @Override
            public void afterGetStockTaskSuccess(StockEntity.DataEntity dataEntity) {
                ULog.d("dataEntity " + dataEntity.getContent().size());
                mStockEntity = dataEntity;
                mHandler.postDelayed(mRotationStockRunnable, mStockDetailRefreshTimeOut);
            }
        });
        getStock.execute("1");

    }

    private void initSeekbarInfo() {
        playProgress = (SeekBar) findViewById(R.id.play_progress);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) playProgress.getLayoutParams();
        // Example: with pixelWidth 1920 the bar is 1344 px wide.
        layoutParams.width = (int) (BaseApplication.pixelWidth * 0.7);
        playProgress.setLayoutParams(layoutParams);
    }

    private void initCodeLayout() {

        playerCodeImg = (ImageView) findViewById(R.id.player_code);
        int imgWidth = SizeUtils.getInstance().getWid(140);
        RelativeLayout.LayoutParams codeParams = (RelativeLayout.LayoutParams) playerCodeImg
                .getLayoutParams();
        // Width and height share one value, so the code image is square.
        codeParams.width = imgWidth;
        codeParams.height = imgWidth;
        codeParams.leftMargin = SizeUtils.getInstance().getWid(5);
        codeParams.bottomMargin = SizeUtils.getInstance().getWid(5);

        playerCodeImg.setLayoutParams(codeParams);
    }

    private void getCode() {
        // An error retries getCode after 60 s with no limit; success hands the URL to the Handler
        // under the key "codeurl", which MSG_SHOW_CODE reads back.
        GetCodeTask codeTask = new GetCodeTask(this, new GetCodeTask.GetWxURlCallBack() {
            @Override
            public void afterGetWxURlTaskError(String error) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getCode();
                    }
                }, 60000L);
            }

            @Override
            public void afterGetWxURlTaskSuccess(String codeUrl) {

                Message message = new Message();
                message.what = MSG_SHOW_CODE;
                Bundle bd = new Bundle();
                bd.putString("codeurl", codeUrl);
                message.setData(bd);
                mHandler.sendMessage(message);
            }
        });
        codeTask.execute();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back pauses, saves the position and fades out the code image, then
                // super.onKeyDown handles the key as usual.
                if (playVideoPlayer.isPlaying()) {
                    playVideoPlayer.pause();
                }

                OneStockFragment.playDuration = (int) playVideoPlayer.getCurrentPosition();
                playerCodeImg.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.alpha_out));
                break;
            // Example: at 95,000 ms, one press gives 85,000 and a second within 500 ms gives
            // 75,000; 500 ms after the last press the player seeks to 75,000 and the target resets
            // to 0.
            case KeyEvent.KEYCODE_DPAD_LEFT:
                stepDownTimemillions = System.currentTimeMillis();
                totalDuration = (int) playVideoPlayer.getDuration();
                if (currentPosition == 0) {
                    currentPosition = (int) playVideoPlayer.getCurrentPosition();
                }
                // At 8,000 ms a step would pass zero, so the target resets and no seek is
                // scheduled; a position of exactly 10,000 also does not step.
                if (currentPosition - stepTime > 0) {
                    currentPosition -= stepTime;
                    ((TextView) findViewById(R.id.current_progress)).setText(translateTime(currentPosition));
                    ((TextView) findViewById(R.id.totoal_progress)).setText(translateTime(totalDuration));
                    playProgress.setMax(totalDuration);
                    playProgress.setProgress(currentPosition);
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Every press posts one of these; earlier ones find a newer press less
                            // than 500 ms old and do nothing, so only the last one seeks, using
                            // the bar's progress, which equals the last target.
                            if (System.currentTimeMillis() - stepDownTimemillions >= 500) {
                                currentPosition = 0;
                                playVideoPlayer.seekTo(playProgress.getProgress());
                            }

                        }
                    }, 500);
                } else {
                    currentPosition = 0;
                }
                // Checked so that repeated presses don't restart the slide-in animation.
                if (!isShowProgress) {
                    showProgressLayout();
                }
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The bar hides only 2 s after the final press; earlier presses' runnables
                        // see a newer press time.
                        if (System.currentTimeMillis() - stepDownTimemillions >= 2000) {
                            hideProgressLayout();
                        }
                    }
                }, 2000);
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                stepDownTimemillions = System.currentTimeMillis();
                totalDuration = (int) playVideoPlayer.getDuration();
                if (currentPosition == 0) {
                    currentPosition = (int) playVideoPlayer.getCurrentPosition();
                }
                // The target must stay strictly below the duration. Example: at 595,000 of 600,000
                // ms, 605,000 fails the test and the target resets without seeking.
                if (currentPosition + stepTime < totalDuration) {
                    currentPosition += stepTime;
                    ((TextView) findViewById(R.id.current_progress)).setText(translateTime(currentPosition));
                    ((TextView) findViewById(R.id.totoal_progress)).setText(translateTime(totalDuration));
                    playProgress.setMax(totalDuration);
                    playProgress.setProgress(currentPosition);
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (System.currentTimeMillis() - stepDownTimemillions >= 500) {
                                currentPosition = 0;
                                playVideoPlayer.seekTo(playProgress.getProgress());
                            }

                        }
                    }, 500);
                } else {
                    currentPosition = 0;
                }
                if (!isShowProgress) {
                    showProgressLayout();
                }
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (System.currentTimeMillis() - stepDownTimemillions >= 2000) {
                            hideProgressLayout();
                        }
                    }
                }, 2000);
                break;
            // Center toggles between pause and start; as the last case it needs no break.
            case KeyEvent.KEYCODE_DPAD_CENTER:
                if (playVideoPlayer != null && playVideoPlayer.isPlaying()) {
                    playVideoPlayer.pause();
                } else if (playVideoPlayer != null && !playVideoPlayer.isPlaying()) {
                    playVideoPlayer.start();
                }
        }
        // Every key also reaches the superclass, and its result is returned.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Formats ms as hh:mm:ss with zero padding. Example: 3,725,000 ms is 3725 s, so hour 1, minute
     * 125/60 = 2, second 5, giving "01:02:05"; 100 hours or more prints three hour digits.
     */
    private String translateTime(int timemillions) {
        StringBuilder sb = new StringBuilder();
        int sencods = timemillions / 1000;
        int hour = sencods / 3600;
        if (hour < 10) {
            sb.append("0" + hour);
        } else {
            sb.append(hour);
        }
        int min = sencods % 3600 / 60;
        if (min < 10) {
            sb.append(":0" + min);
        } else {
            sb.append(":" + min);
        }

        int secs = sencods % 60;
        if (secs < 10) {
            sb.append(":0" + secs);
        } else {
            sb.append(":" + secs);
        }
        return sb.toString();
    }


    /**
     * Shows the container, then slides progress_layout up from 80 dp below its place over 500 ms.
     */
    private void showProgressLayout() {
        findViewById(R.id.player_ui_progress).setVisibility(View.VISIBLE);
        final View view = findViewById(R.id.progress_layout);
        TranslateAnimation animator = new TranslateAnimation(0, 0, DensityUtil.dip2px(mContext, 80), 0);
        animator.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                isShowProgress = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        animator.setDuration(500);
        view.startAnimation(animator);

    }

    /**
     * Slides progress_layout down 80 dp over 500 ms; the container is hidden and the flag cleared
     * only when the animation ends.
     */
    private void hideProgressLayout() {

        final View view = findViewById(R.id.progress_layout);
        TranslateAnimation animator = new TranslateAnimation(0, 0, 0, DensityUtil.dip2px(mContext, 80));
        animator.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isShowProgress = false;
                findViewById(R.id.player_ui_progress).setVisibility(View.GONE);
                view.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        animator.setDuration(500);
        view.startAnimation(animator);

    }


    /**
     * Polls every 3 s until the player is playing, then calls getCode once; removing before
     * reposting keeps a single pending poll.
     */
    private Runnable mLoadCodeRunnable = new Runnable() {
        @Override
        public void run() {
            if (playVideoPlayer.isPlaying()) {
                ULog.d("mLiveMediaPlayer is playing, getCode");
                getCode();
            } else {
                ULog.d("mLiveMediaPlayer is not playing, getCode after three seconds");
                mHandler.removeCallbacks(mLoadCodeRunnable);
                mHandler.postDelayed(mLoadCodeRunnable, 3 * 1000);
            }
        }
    };

    private Runnable checkPlayRunnable = new Runnable() {
        @Override
        public void run() {
            // Not playing 30 s after a start or restart sends MSG_REPLAY, which acts only if
            // buffering or an error is also flagged.
            if (playVideoPlayer != null && !playVideoPlayer.isPlaying()){
                mHandler.sendEmptyMessage(MSG_REPLAY);
            }
        }
    };

    private void updateStatInfo() {
        // Divides cached bytes by 1024. Example: 3,145,728 bytes gives 3072, above 1024, so 3.0
        // shows as "3.00M/s"; 512,000 bytes gives 500 and shows "500kb/s".
        long bitrate = playVideoPlayer.getVideoCachedBytes() / 1024;
        String stat;
        if (bitrate > 1024) {
            float vit = (float) (bitrate / 1024.0);
            DecimalFormat fnum = new DecimalFormat("##0.00");
            stat = fnum.format(vit) + "M/s";
        } else {
            stat = bitrate + "kb/s";
        }

        // The text goes into the loading overlay, which is visible while buffering.
        TextView tvTip = (TextView) findViewById(R.id.video_loading_layout).findViewById(R.id.tv_message);
        tvTip.setText(stat);
    }
    /**
     * Attaches the player to a surface when it is created and detaches it when destroyed, so the
     * player is not left drawing to a destroyed surface. It reads the current surfaceView field,
     * which after a restart is the new view.
     */
    private SurfaceHolder.Callback mCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            if (playVideoPlayer == null) {
                playVideoPlayer = new IjkMediaPlayer();
            }
            if (playVideoPlayer != null) {
                playVideoPlayer.setDisplay(surfaceView.getHolder());
            }
            ULog.d("surfaceCreated");
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            ULog.d("surfaceChanged");
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            ULog.d("surfaceDestroyed");
            if (playVideoPlayer != null) {
                playVideoPlayer.setDisplay(null);
            }
        }
    };

    /**
     * Shows the loading overlay and swaps in a new SurfaceView; removing the old one fires
     * surfaceDestroyed and adding the new one fires surfaceCreated. It then resets the player,
     * sets the same source and prepares again, and rearms the 30 s play check.
     */
    public void changeLiveMediaPlayerData(String data) {
        if (playVideoPlayer != null) {
            try {
                findViewById(R.id.video_loading_layout).setVisibility(View.VISIBLE);
                mLayout.removeView(surfaceView);
                surfaceView = null;
                surfaceView = new SurfaceView(mContext);
                surfaceView.getHolder().addCallback(mCallback);
                mLayout.addView(surfaceView, 0);
                playVideoPlayer.reset();
                playVideoPlayer.setDataSource(data);
                playVideoPlayer.prepareAsync();
                mHandler.removeCallbacks(checkPlayRunnable);
                mHandler.postDelayed(checkPlayRunnable,30 * 1000);


            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private Runnable liveReplayRunnable = new Runnable() {
        @Override
        public void run() {
            // Posted 20 s after buffering starts; MSG_REPLAY restarts only if buffering or an
            // error is still flagged.
            mHandler.sendEmptyMessage(MSG_REPLAY);

        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // pending runnables use the player, which is released below
        mHandler.removeCallbacksAndMessages(null);
        if (playVideoPlayer != null) {
            playVideoPlayer.release();
            // Set to null so the null checks in the callbacks and runnables skip the released
            // player.
            playVideoPlayer = null;
        }
    }

}
