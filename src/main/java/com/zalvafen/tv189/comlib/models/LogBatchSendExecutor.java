/*
 * Collects logs into a LogHolder and hands the whole batch to a FlushExecutor, clearing the holder
 * only when the flush reports success. A batch goes out when the holder reaches the cache size
 * (inside send, on the caller's thread), on a repeating timer, after a requested delay, or on an
 * explicit flush, which runs on a new thread. send and the flush thread lock on the holder object.
 */
package com.zalvafen.tv189.comlib.models;

import android.os.Handler;

import com.zalvafen.tv189.comlib.models.LogSender.LogData;
import com.zalvafen.tv189.comlib.models.LogSender.SendExecutor;

import java.util.List;

public class LogBatchSendExecutor<S, A, E> implements SendExecutor<S, A, E> {
	
	/**
	 * Any other value is an interval in milliseconds.
	 */
	public static final int NO_AUTO_FLUSH = -1;

	private static final int DEFAULT_CACHE_SIZE = 10;
	
	private static final int DEFAULT_AUTO_FLUSH_TIME = -1;//不自动flush
	
	public static interface FlushExecutor<S, A, E> {
		boolean flush(List<LogData<S, A, E>> logs);
	}
	
	public static interface LogHolder<S, A, E> {
		int size();
		void clear();
		List<LogData<S, A, E>> getLogs();
		void add(LogData<S, A, E> log);
	}
	
	private int mCacheSize = DEFAULT_CACHE_SIZE;
	
	private int mAutoFlushGap = DEFAULT_AUTO_FLUSH_TIME;
	
	private FlushExecutor<S, A, E> mExecutor;
	
	private LogHolder<S, A, E> mHolder;
	
	/**
	 * Created on the constructing thread, which must have a Looper; the timer runnables run on
	 * that thread.
	 */
	private Handler mHandler = new Handler();
	
	private AutoFlushRunnable mAutoFlushRun = new AutoFlushRunnable();
	
	private FlushDelayedRunnable mFlushDelayedRun = new FlushDelayedRunnable();
	
	public LogBatchSendExecutor(LogHolder<S, A, E> holder) {
		this.mHolder = holder;
	}
	
	/**
	 * 设置自定义Executor
	 */
	public void setExecutor(FlushExecutor<S, A, E> exec) {
		mExecutor = exec;
	}
	
	/**
	 * 缓存数量到达阀值时flush
	 */
	public void setCacheSize(int size) {
		mCacheSize = size;
	}
	
	/**
	 * 设置每隔多少毫秒执行一次flush
	 */
	public void setAutoFlush(int time) {
		// Setting NO_AUTO_FLUSH does not remove an already posted run; AutoFlushRunnable checks
		// the gap and stops rescheduling itself.
		mAutoFlushGap = time;
		if (mAutoFlushGap != NO_AUTO_FLUSH) {
			mHandler.removeCallbacks(mAutoFlushRun);
			mHandler.postDelayed(mAutoFlushRun, mAutoFlushGap);
		}
	}
	
	/**
	 * 初始化
	 */
	public void init() {
		if (mAutoFlushGap != NO_AUTO_FLUSH) {
			mHandler.removeCallbacks(mAutoFlushRun);
			mHandler.postDelayed(mAutoFlushRun, mAutoFlushGap);
		}
	}
	
	/**
	 * 清理
	 */
	public void destory() {
		mHandler.removeCallbacks(mAutoFlushRun);
		mHandler.removeCallbacks(mFlushDelayedRun);
	}
	
	/**
	 * 延迟指定毫秒后执行flush
	 */
	public void flushDelayed(int time) {
		mHandler.postDelayed(mFlushDelayedRun, time);
	}
	
	/**
	 * 执行flush操作，先当前线程检查，如果缓存中的日志>0，再子线程中执行
	 */
	public void flush() {
		// The size check on the calling thread avoids starting a thread for an empty holder; it is
		// repeated under the lock because another flush may have emptied it.
		if (mHolder.size() > 0) {
			Thread t = new Thread(new Runnable() {
				@Override
				public void run() {
					synchronized (mHolder) {
						int size = mHolder.size();
						if (size > 0 && mExecutor != null) {
							if (mExecutor.flush(mHolder.getLogs())) {
								mHolder.clear();
							}
						}
					}	
				}
			});
			
			t.start();
		}
	}

	@Override
	public boolean send(LogData<S, A, E> log) {
		synchronized (mHolder) {
			mHolder.add(log);
			int size = mHolder.size();
			// With the default size 10, the tenth stored log triggers a flush of all ten; if the
			// executor returns false they stay and the next send tries again with eleven.
			if (size >= mCacheSize && mExecutor != null) {
				if (size > 0) {
					if (mExecutor.flush(mHolder.getLogs())) {
						mHolder.clear();
					}
				}
			}
		}
		
		// Always true, so LogSender never retries a log once it is stored.
		return true;
	}
	
	private class AutoFlushRunnable implements Runnable {

		@Override
		public void run() {
			if (mAutoFlushGap != NO_AUTO_FLUSH) {
				// Reschedules before flushing so the timer keeps its period.
				mHandler.removeCallbacks(this);
				mHandler.postDelayed(this, mAutoFlushGap);
				flush();
			}
		}
	}
	
	private class FlushDelayedRunnable implements Runnable {
		
		@Override
		public void run() {
			flush();
		}
	}
}
