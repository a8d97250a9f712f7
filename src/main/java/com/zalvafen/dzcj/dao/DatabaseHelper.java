/*
 * ORMLite helper for the local SQLite file that holds the MyStockInfo table. It creates the table
 * on first open, recreates it when the version changes, and hands out a cached DAO for it.
 */
package com.zalvafen.dzcj.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.zalvafen.dzcj.beans.MyStockInfo;

import java.sql.SQLException;

/**
 * 本地数据库：自选股表 MyStockInfo
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    private static final String DB_NAME = "dzcj_stock.db";
    /**
     * Raising this number makes onUpgrade drop and recreate the table, so every stored row is
     * lost.
     */
    private static final int DB_VERSION = 1;

    private Dao<MyStockInfo, Integer> msgDao;

    public DatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, MyStockInfo.class);
        } catch (SQLException e) {
            // Wraps the checked SQLException, since onCreate cannot declare it; the exception
            // propagates out of the database open that triggered onCreate.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            // The true argument tells ORMLite to ignore errors such as the table not existing, so
            // the recreate below still runs.
            TableUtils.dropTable(connectionSource, MyStockInfo.class, true);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        onCreate(database, connectionSource);
    }

    /**
     * Synchronized so concurrent callers share one cached DAO instead of each creating their own.
     */
    public synchronized Dao<MyStockInfo, Integer> getMsgDao() throws SQLException {
        if (msgDao == null) {
            msgDao = getDao(MyStockInfo.class);
        }
        return msgDao;
    }

    /** 清空自选股表 */
    public void clearGplzTvTable() throws SQLException {
        // Deletes all rows but keeps the table and its schema.
        TableUtils.clearTable(getConnectionSource(), MyStockInfo.class);
    }
}
