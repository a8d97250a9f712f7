/*
 * Records view click logs and sends them in batches, keeping pending entries in a local database
 * so they survive restarts. The shared instance wires a LogSender (3000 ms debounce per view, no
 * retries) to a LogBatchSendExecutor whose holder stores entries both in memory and in the
 * cilck_log.db database. The FlushExecutor set by the caller does the actual delivery. init must
 * be called before sendLog has any effect, and destory stops both the flush timers and the sender
 * thread.
 */
package com.zalvafen.tv189.comlib.models;

import android.content.Context;
import android.view.View;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.zalvafen.tv189.comlib.models.LogBatchSendExecutor.FlushExecutor;
import com.zalvafen.tv189.comlib.models.LogBatchSendExecutor.LogHolder;
import com.zalvafen.tv189.comlib.models.LogSender.LogData;

import java.util.ArrayList;
import java.util.List;

public class ClickLogSender {
	
	/**
	 * Created lazily by getInstance; the public constructor can still make further independent
	 * instances.
	 */
	public static ClickLogSender sInstance;
	
	public static synchronized ClickLogSender getInstance(Context ctx) {
		if (sInstance == null) {
			// Only the first caller's context is used; the holder keeps its application context.
			sInstance = new ClickLogSender(ctx);
		}
		
		return sInstance;
	}
	
	private LogSender<View, String, String> mSender = new LogSender<View, String, String>();
	private LogBatchSendExecutor<View, String, String> mBatchSendExecutor;
	private XUtilsDbLogHolder mHolder;
	
	public ClickLogSender(Context ctx) {
		// Logs from the same view within 3000 ms replace each other, so only the last one is sent.
		mSender.setDelay(3000);
		mSender.setRetry(0);
		
		mHolder = new XUtilsDbLogHolder(ctx);
		mBatchSendExecutor = new LogBatchSendExecutor<View, String, String>(mHolder);
		mSender.setExecutor(mBatchSendExecutor);
	}
	
	public ClickLogSender setExecutor(FlushExecutor<View, String, String> exec) {
		mBatchSendExecutor.setExecutor(exec);
		return this;
	}
	
	public ClickLogSender setCacheSize(int size) {
		mBatchSendExecutor.setCacheSize(size);
		return this;
	}
	
	public ClickLogSender setAutoFlush(int time) {
		mBatchSendExecutor.setAutoFlush(time);
		return this;
	}
	
	public ClickLogSender setDelay(int time) {
		mSender.setDelay(time);
		return this;
	}

	public void sendLog(View source, String action, String extra) {
		mSender.sendLog(source, action, extra);
	}
	
	public void sendLog(View source, String action) {
		mSender.sendLog(source, action);
	}
	
	public void flush() {
		mBatchSendExecutor.flush();
	}
	
	public void flushDelayed(int time) {
		mBatchSendExecutor.flushDelayed(time);
	}

	/**
	 * Starts the sender thread and, if an auto-flush interval was set, the flush timer.
	 */
	public void init() {
		mSender.init();
		mBatchSendExecutor.init();
	}
	
	public void destory() {
		mBatchSendExecutor.destory();
		mSender.destory();
	}
	
	/**
	 * The view is not persisted, so logs read back from the holder carry a null source.
	 */
	private LogData<View, String, String> toLogData(MyLogData log) {
		return new LogData<View, String, String>(null, log.action, log.extra, log.time);
	}
	
	private class XUtilsDbLogHolder implements LogHolder<View, String, String> {
		
		private List<MyLogData> mLogs;
		private DbUtils mDbUtils;
		
		public XUtilsDbLogHolder(Context ctx) {
			mDbUtils = DbUtils.create(ctx.getApplicationContext(), DATABESE);
			try {
				// Loads logs left from earlier runs so they join the next flush; on a database
				// error the list starts empty.
				mLogs = mDbUtils.findAll(MyLogData.class);
			} catch (DbException e) {
				e.printStackTrace();
			}
			
			if (mLogs == null) {
				mLogs = new ArrayList<MyLogData>();
			}
		}

		@Override
		public int size() {
			return mLogs.size();
		}

		@Override
		public void clear() {
			// Clears memory and table together so both stay in step after a successful flush.
			mLogs.clear();
			try {
				mDbUtils.deleteAll(MyLogData.class);
			} catch (DbException e) {
				e.printStackTrace();
			}
		}

		@Override
		public List<LogData<View, String, String>> getLogs() {
			List<LogData<View, String, String>> logs = new ArrayList<LogSender.LogData<View,String, String>>();
			for (MyLogData l : mLogs) {
				logs.add(toLogData(l));
			}
			
			return logs;
		}

		@Override
		public void add(LogData<View, String, String> log) {
			// Only action, extra and time are stored; the source view is dropped.
			MyLogData l = new MyLogData(log.action, log.extra, log.time);
			mLogs.add(l);
			try {
				mDbUtils.save(l);
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
		
	}
	
	private static final String DATABESE = "cilck_log.db";
	
	/**
	 * Row type for the log table; the no-argument constructor and setters let the database layer
	 * rebuild rows.
	 */
	public static class MyLogData {
		private int id;
		private String action;
		private String extra;
		private long time;
		public MyLogData() {}
		public MyLogData(String action, String extra, long time) {
			this.action = action;
			this.extra = extra;
			this.time = time;
		}

		public int getId() {
			return id;
		}
		public void setId(int id) {
			this.id = id;
		}
		public String getAction() {
			return action;
		}
		public void setAction(String action) {
			this.action = action;
		}
		public String getExtra() {
			return extra;
		}
		public void setExtra(String extra) {
			this.extra = extra;
		}
		public long getTime() {
			return time;
		}
		public void setTime(long time) {
			this.time = time;
		}
		
	}
}
