/*
 * Process-wide holder for the database helper and two playback settings. getInstance returns the
 * one instance and refreshes its application context on each call. openDB takes a helper from
 * OpenHelperManager, and closeDB releases one reference to it.
 */
package com.zalvafen.dzcj.dao;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.j256.ormlite.android.apptools.OpenHelperManager;

/**
 * 全局对象，持有本地数据库；openDB 与 closeDB 成对调用，最后一次 closeDB 时关闭数据库
 */
public class SystemContext {

    private static SystemContext instance;

    private Context context;
    private DatabaseHelper databaseHelper;
    /** 主界面的直播播放器 */
    private Fragment mVideoPlayer;
    /** 播放出错后改用 m3u8 直播地址 */
    private boolean useM3u8;

    /**
     * 单例；每次调用换成调用者的 Application，数据库在下一次 openDB 时按它打开
     */
    public static synchronized SystemContext getInstance(Context context) {
        if (instance == null) {
            instance = new SystemContext();
        }
        // Stores the application context so the singleton does not keep an Activity alive.
        instance.context = context.getApplicationContext();
        return instance;
    }

    public synchronized void openDB() {
        databaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
    }

    public synchronized void closeDB() {
        OpenHelperManager.releaseHelper();
    }

    public synchronized DatabaseHelper getDatabaseHelper() {
        // Null until the first openDB call.
        return databaseHelper;
    }

    public void setMVideoPlayer(Fragment videoPlayer) {
        mVideoPlayer = videoPlayer;
    }

    public boolean getUseM3u8() {
        return useM3u8;
    }

    public void setUseM3u8(boolean useM3u8) {
        this.useM3u8 = useM3u8;
    }
}
