/*
 * Plays one URL at a time with MediaPlayer on this SurfaceView's surface. setVideoFileName stores
 * the URL, and open() builds a fresh player only once the surface exists; if the surface is not
 * there yet, surfaceCreated opens the URL later, and surfaceDestroyed releases the player.
 * mPrepared, set by the prepared callback and cleared by release, reset and stop, gates every
 * playback call, because a MediaPlayer used before it is prepared throws IllegalStateException.
 * setVideoRect positions and sizes the view.
 */
package com.zalvafen.dzcj.mediaPlayer;

import android.app.Activity;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import java.io.IOException;

/**
 * 播放视图：在自己的 Surface 上用 MediaPlayer 播放 setVideoFileName 给出的地址。
 * Surface 建好之前给出的地址在建好时打开；准备好后由 OnPreparedListener 开始播放
 */
public class VideoView extends SurfaceView implements SurfaceHolder.Callback {

    private static final String TAG = "VideoView";

    private MediaPlayer mPlayer;
    private String mFileName;
    private boolean mSurfaceReady;
    private boolean mPrepared;
    private boolean mKeepRatio;
    private boolean mFullScreen;
    private int mFullWidth;
    private int mFullHeight;

    private MediaPlayer.OnPreparedListener mOnPreparedListener;
    private MediaPlayer.OnSeekCompleteListener mOnSeekCompleteListener;
    private MediaPlayer.OnInfoListener mOnInfoListener;

    /**
     * 调用方用 PivosMediaPlayer.getVideoView() 把它放进界面，Surface 随之建好
     *
     * @param mode 显示方式（本应用只用 1）
     */
    public VideoView(Activity activity, int mode) {
        super(activity);
        getHolder().addCallback(this);
    }

    public void setVideoFileName(String fileName) {
        mFileName = fileName;
        open();
    }

    /** 换源：用新地址重新打开 */
    public void exchangeSource(String fileName) {
        setVideoFileName(fileName);
    }

    private void open() {
        if (mFileName == null || !mSurfaceReady) {
            return;
        }
        // Drops any previous player first, so switching URLs never leaves two players bound to the
        // surface.
        release();
        mPlayer = new MediaPlayer();
        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Set before forwarding, so the outside listener can call start() or seekTo() from
                // inside the callback.
                mPrepared = true;
                if (mOnPreparedListener != null) {
                    mOnPreparedListener.onPrepared(mp);
                }
            }
        });
        // Listeners stored before open are copied onto each new player, and the setters below push
        // later changes onto the current one.
        mPlayer.setOnSeekCompleteListener(mOnSeekCompleteListener);
        mPlayer.setOnInfoListener(mOnInfoListener);
        mPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                // In full-screen mode each size report re-runs setVideoRect on the stored
                // full-screen box, so the kept ratio follows the new video size.
                if (mFullScreen) {
                    setVideoRect(0, 0, mFullWidth, mFullHeight);
                }
            }
        });
        try {
            mPlayer.setDataSource(mFileName);
            mPlayer.setDisplay(getHolder());
            mPlayer.prepareAsync();
        } catch (IOException e) {
            // On an I/O failure the player stays unprepared and the error is only logged; nothing
            // reaches the caller's listeners.
            Log.e(TAG, "open " + mFileName, e);
        }
    }

    private void release() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        mPrepared = false;
    }

    /** 保持画面比例：开时按视频宽高比放进 setVideoRect 的矩形，关时铺满 */
    public void setKeepRatio(boolean keepRatio) {
        mKeepRatio = keepRatio;
    }

    /** 全屏时画面跟着视频尺寸的变化重新铺满 width x height */
    public void setFullScreenEnabled(boolean fullScreen, int width, int height) {
        mFullScreen = fullScreen;
        mFullWidth = width;
        mFullHeight = height;
    }

    /** 画面放在 (left, top) 起、width x height 的矩形里 */
    public void setVideoRect(int left, int top, int width, int height) {
        int videoWidth = mPlayer != null && mPrepared ? mPlayer.getVideoWidth() : 0;
        int videoHeight = mPlayer != null && mPrepared ? mPlayer.getVideoHeight() : 0;
        // Ratio fitting needs a prepared player with a known video size; otherwise the view fills
        // the whole rectangle.
        if (mKeepRatio && videoWidth > 0 && videoHeight > 0) {
            // Compares aspect ratios by cross-multiplying instead of dividing. For example, a
            // 1920x1080 video in a 1000x1000 box gives 1920000 > 1080000, so the fitted height is
            // 1000*1080/1920 = 562 and top moves down by (1000-562)/2 = 219.
            if (videoWidth * height > width * videoHeight) {
                int fitted = width * videoHeight / videoWidth;
                top += (height - fitted) / 2;
                height = fitted;
            } else {
                // Here the video is relatively taller. For example, 640x480 in 1920x1080 gives a
                // fitted width of 1080*640/480 = 1440, with left shifted by (1920-1440)/2 = 240.
                int fitted = height * videoWidth / videoHeight;
                left += (width - fitted) / 2;
                width = fitted;
            }
        }
        setX(left);
        setY(top);
        ViewGroup.LayoutParams params = getLayoutParams();
        // Before the view is attached there are no layout params, so only the position changes.
        if (params != null) {
            params.width = width;
            params.height = height;
            setLayoutParams(params);
        }
    }

    public void reset() {
        if (mPlayer != null) {
            // After reset the player needs a new data source; setVideoFileName reopens from
            // scratch.
            mPlayer.reset();
        }
        mPrepared = false;
    }

    public void start() {
        if (mPlayer != null && mPrepared) {
            mPlayer.start();
        }
    }

    public void pause() {
        if (mPlayer != null && mPrepared) {
            mPlayer.pause();
        }
    }

    public void stop() {
        if (mPlayer != null && mPrepared) {
            mPlayer.stop();
        }
        // A stopped MediaPlayer must be prepared again, so the flag is cleared and start() does
        // nothing until the URL is reopened.
        mPrepared = false;
    }

    public boolean isPlaying() {
        return mPlayer != null && mPrepared && mPlayer.isPlaying();
    }

    public int getCurrentPosition() {
        return mPlayer != null && mPrepared ? mPlayer.getCurrentPosition() : 0;
    }

    public int getDuration() {
        return mPlayer != null && mPrepared ? mPlayer.getDuration() : 0;
    }

    public void seekTo(int msec) {
        if (mPlayer != null && mPrepared) {
            mPlayer.seekTo(msec);
        }
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener listener) {
        mOnSeekCompleteListener = listener;
        if (mPlayer != null) {
            mPlayer.setOnSeekCompleteListener(listener);
        }
    }

    public void setOnInfoListener(MediaPlayer.OnInfoListener listener) {
        mOnInfoListener = listener;
        if (mPlayer != null) {
            mPlayer.setOnInfoListener(listener);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceReady = true;
        open();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Releases the player because its surface is gone. When the surface returns,
        // surfaceCreated reopens the stored URL with a new player from the start.
        mSurfaceReady = false;
        release();
    }
}
