/*
 * Debounces log entries and delivers them on a background HandlerThread. sendLog wraps its
 * arguments into a LogData and posts it delayed, keyed by the source's hash code, so a newer log
 * from the same source within the delay cancels the pending one. The handler passes each entry to
 * the SendExecutor and reposts it up to mRetryTimes times when send returns false. init creates
 * the thread and must precede sendLog; destory quits it, dropping pending messages.
 */
package com.zalvafen.tv189.comlib.models;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LogSender<S, A, E> {
	
	public static class LogData<S, A, E> {

		public S source;
		public A action;
		public E extra;
		public long time;
		/**
		 * Retries already made for this entry; only the handler thread changes it.
		 */
		private int retried;
		
		public LogData(S source, A action, E extra, long time) {
			this.source = source;
			this.action = action;
			this.extra = extra;
			this.time = time;
		}
		
		/**
		 * SimpleDateFormat is not thread-safe, hence the lock in getTimeStamp.
		 */
		private static final SimpleDateFormat sFormatter = new SimpleDateFormat("yyyyMMddHHmmss");
		
		public String getTimeStamp() {
			synchronized (sFormatter) {
				return sFormatter.format(new Date(time));
			}
		}

		@Override
		public String toString() {
			String s = source == null ? "null" : source.toString();
			String a = action == null ? "null" : action.toString();
			String e = extra == null ? "null": extra.toString();
			
			return String.format("[%s&%s: source=%s ,action=%s ,extra=%s ,time=%s]", this.getClass().getSimpleName(), Integer.toHexString(hashCode()), s, a, e, this.getTimeStamp());
		}
		
	}
	
	private static final int DEFAULT_DELAY = 3000;
	private static final int DEFAULT_RETRY = 0;
	
	/**
	 * 日志发送器
	 */
	public interface SendExecutor<S, A, E> {
		/**
		 * 发送日志，返回true时无重试，返回false判断是否要重试。
		 */
		boolean send(LogData<S, A, E> log);
	}
	
	private SendExecutor<S, A, E> mExecutor;
	/**
	 * 日志发送延迟，使用LogSender时会检查source中是否存在相同的日志，将日志缓存一定时间在发送
	 */
	private int mDelay = DEFAULT_DELAY;
	
	private int mRetryTimes = DEFAULT_RETRY;
	
	private HandlerThread mThread;
	
	/**
	 * Read without the lock by sendLog on caller threads; copied to a local there so a concurrent
	 * destory cannot null it between the check and its use.
	 */
	private volatile MyHandler mHandler;
	
	public synchronized void init() {
		// Calling init again tears down the old thread first, so logs pending on it are lost.
		destory();
		mThread = new HandlerThread(this.toString() + ":thread", Process.THREAD_PRIORITY_BACKGROUND);
		mThread.start();
		mHandler = new MyHandler(mThread.getLooper());
	};
	
	public synchronized void destory() {
		if (mThread != null) {
			mThread.quit();
			try {
				mThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		mThread = null;
		mHandler = null;
	}
	
	public void setDelay(int delay) {
		this.mDelay = delay;
	}
	
	public void setRetry(int times) {
		this.mRetryTimes = times;
	}
	
	/**
	 * 设置日志发送器
	 */
	public void setExecutor(SendExecutor<S, A, E> executor) {
		this.mExecutor = executor;
	}
	
	public void sendLog(S source, A action) {
		sendLog(source, action, null);
	}
	
	public void sendLog(S source, A action, E extra) {
		sendLog(source, action, extra, System.currentTimeMillis());
	}

	public void sendLog(S source, A action, E extra, long time) {
		MyHandler handler = mHandler;
		if (handler != null) {
			// Equal hash codes share a message id: two logs for one view 1 s apart with a 3000 ms
			// delay leave only the second, sent 3000 ms after it.
			int id = source.hashCode();
			handler.removeMessages(id);
			Message msg = handler.obtainMessage();
			msg.what = id;
			msg.obj = new LogData<S, A, E>(source, action, extra, time);
			handler.sendMessageDelayed(msg, mDelay);
		}
	}
	
	private class MyHandler extends Handler {
		
		public MyHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			if (mExecutor != null) {
				@SuppressWarnings("unchecked")
				LogData<S, A, E> data = (LogData<S, A, E>)msg.obj;
				boolean result = mExecutor.send(data);
				if (!result) {//如果发送失败，进行重试
					// Null after destory, so no retry is queued once shut down.
					if (mHandler != null) {
						// With mRetryTimes 2 a log is sent at most three times, each repost mDelay
						// later; the repost keeps the source's id, so a new log from the same
						// source cancels a pending retry.
						if (data.retried < mRetryTimes) {
							data.retried += 1;
							Message newMsg = mHandler.obtainMessage();
							newMsg.what = msg.what;
							newMsg.obj = msg.obj;
							mHandler.sendMessageDelayed(newMsg, mDelay);
						}
					}
				}
			}
		}
		
	}
}
