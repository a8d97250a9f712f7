package com.zalvafen.dzcj.dao;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;

/**
 * 全局对象，持有本地数据库；openDB 与 closeDB 成对调用，最后一次 closeDB 时关闭数据库
 */
public class SystemContext {

    private static SystemContext instance;

    private Context context;
    private DatabaseHelper databaseHelper;

    /**
     * 单例；每次调用换成调用者的 Application，数据库在下一次 openDB 时按它打开
     */
    public static synchronized SystemContext getInstance(Context context) {
        if (instance == null) {
            instance = new SystemContext();
        }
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
        return databaseHelper;
    }
}
