/*
 * Wraps a VideoView built for a host Activity and passes play, pause, seek and source-change calls
 * through to it. attachActivity must run first: it creates the VideoView and registers its
 * listeners. startPlay, exchangeSource, stopPlay, play, pause and isPlaying call the view without
 * a null check, while getCurrentPosition, getDuration and seekTo fall back safely when no view
 * exists. Once a source is prepared, the prepared callback starts playback itself. Buffering start
 * and end info events show and hide the loading indicator on m_playUi when one is set.
 */
package com.zalvafen.dzcj.mediaPlayer;

import android.app.Activity;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.Display;

import com.zalvafen.dzcj.mediaPlayer.PlayerUi.PlayerUi;

import java.util.Timer;

public class PivosMediaPlayer {

    private VideoView m_videoView;

    private PlayerUi m_playUi;

    /**
     * These values match Android's MediaPlayer.MEDIA_INFO_BUFFERING_START and
     * MEDIA_INFO_BUFFERING_END info codes.
     */
    public static final int MEDIA_INFO_BUFFERING_START    = 701;
    public static final int MEDIA_INFO_BUFFERING_END    = 702;


    private Activity m_mainActivity;

    private Timer timer;// 计时器

    public PivosMediaPlayer()
    {
        m_videoView = null;
        m_playUi = null;
        m_mainActivity = null;
        timer = null;
    }

    public void attachActivity(Activity activity)
    {
        m_mainActivity = activity;
        // Each call builds a new VideoView and registers its listeners again, so calling this a
        // second time replaces the earlier view.
        m_videoView = new VideoView(m_mainActivity, 1);
        initVideoView();
    }

    public VideoView getVideoView()
    {
        return m_videoView;
    }

    /******************************************************
     * 功能：开始播放
     * 参数：videoInfo 播放源的相关信息
     ******************************************************/
    public void startPlay(String videoInfo)
    {
        m_videoView.setVideoFileName(videoInfo);
        // Turning off keep-ratio and then filling the whole display stretches the video to the
        // screen's aspect ratio.
        m_videoView.setKeepRatio(false);

        Display display = m_mainActivity.getWindowManager().getDefaultDisplay();
        //这种方法是获得完整的屏幕宽高
        Point pt = new Point(0 , 0);
        // getRealSize returns the full physical display, including system decoration areas, unlike
        // getSize.
        display.getRealSize(pt);

        m_videoView.setFullScreenEnabled(true,pt.x,pt.y);
        m_videoView.setVideoRect(0, 0, pt.x, pt.y);
    }

    public void exchangeSource(String videoInfo)
    {
        Log.i("PivosMediaPlayer", "videoInfo:"+videoInfo);
        // The view is reset before the source swap so the new source starts from a fresh player
        // state.
        m_videoView.reset();
        m_videoView.exchangeSource(videoInfo);
    }


    public void stopPlay()
    {
        m_videoView.stop();
    }

    public void play(){

        m_videoView.start();
    }
    public void pause(){
        m_videoView.pause();
    }
    public boolean isPlaying()
    {
        return m_videoView.isPlaying();
    }

    public int getCurrentPosition()
    {
        // Returns 0 when attachActivity has not run, so a caller cannot tell an unattached player
        // from position 0.
        return m_videoView!=null ? m_videoView.getCurrentPosition() : 0;
    }

    public int getDuration()
    {
        return m_videoView!=null ? m_videoView.getDuration() : 0;
    }

    public void seekTo(int seekPos)
    {
        if(m_videoView!=null)
            m_videoView.seekTo(seekPos);
    }

    /******************************************************
     * 功能：初始化视频播放的回调函数
     ******************************************************/
    private void initVideoView() {
        /* set up callbacks... */
        m_videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener(){
            @Override
            public void onPrepared(MediaPlayer arg0) {
                // Starting here means startPlay and exchangeSource need no separate play() call
                // once the source is prepared.
                arg0.start();
            }
        });

        m_videoView.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener(){
            @Override
            public void onSeekComplete(MediaPlayer mp) {


            }

        });
        m_videoView.setOnInfoListener(new MediaPlayer.OnInfoListener(){
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra)
            {
                if(what== MEDIA_INFO_BUFFERING_START)
                {
                    if(m_playUi !=null)
                        m_playUi.showLoading();
                }
                else if(what == MEDIA_INFO_BUFFERING_END)
                {
                    if(m_playUi !=null)
                        m_playUi.hideLoading();
                }
                // Returns false to report the info event as not handled by this listener.
                return false;
            }
        });
    }

}
