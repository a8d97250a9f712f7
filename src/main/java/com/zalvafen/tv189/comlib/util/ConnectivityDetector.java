/*
 * Decides whether a network is usable and reports the result once through OnFinishListener.
 * startDetect picks a stage from the current state. With a connected network it opens an HTTP
 * connection to the ping address on a background thread. With one still connecting it waits for
 * connectivity broadcasts up to the connected timeout. With none it polls each second until one is
 * connecting, which starts the wait stage, or until the connecting timeout fails it. The listener
 * runs on the thread that created the object, whose Looper the Handler needs, and cancel drops the
 * listener and pending waits.
 */
package com.zalvafen.tv189.comlib.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;

public class ConnectivityDetector {

	public final static int DEFAULT_PING_TIMEOUT = 5000;

	public final static int DEFAULT_WAIT_CONNING_TIMEOUT = 10000;

	public final static int DEFAULT_WAIT_CONNED_TIMEOUT = 15000;

	public final static String DEFAULT_PING_ADDRESS = "www.videoportal.example";

	public final static int TIME_STEP = 1000;
	
	public interface OnFinishListener
	{
		void onConnected();
		void onNoConnectivity();
	}
	
	private Context mContext;
	private ConnectivityManager mManager;
	private ConnedTimeoutRunnable mConnedTimeOut;
	private WaitConningRunnable mWaitConning;
	private MyBroadcastReceiver mReceiver;
	private OnFinishListener mListener;
	
	private String mPingAddress = DEFAULT_PING_ADDRESS;
	private int mPingTimeout = DEFAULT_PING_TIMEOUT;
	private int mWaitConnectingTimeout = DEFAULT_WAIT_CONNING_TIMEOUT;
	private int mWaitConnectedTimeout = DEFAULT_WAIT_CONNED_TIMEOUT;
	
	private Handler mHandler = new Handler();

	public ConnectivityDetector(Context context) {
		mContext = context.getApplicationContext();
		mManager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
	}
	
	public static ConnectivityDetector newInstance(Context context) {
		return new ConnectivityDetector(context);
	}

	/**
	 * Values are read when each stage runs, so set them before startDetect. An empty address skips
	 * the HTTP check and reports success.
	 */
	public ConnectivityDetector setPingAddress(String address, int pingTimeout) {
		mPingAddress = address;
		mPingTimeout = pingTimeout;
		return this;
	}
	
	public ConnectivityDetector setWaitTimeout(int waitConnceting, int waitConnceted) {
		mWaitConnectingTimeout = waitConnceting;
		mWaitConnectedTimeout = waitConnceted;
		return this;
	}
	
	public void startDetect(OnFinishListener listener) {
		log("startDetect");
		mListener = listener;
		if(hasConnected(mManager)) {
			startPing();
		} else if(hasConnectingOrConnected(mManager)) {
			startWaitConnected();
		} else {
			startWaitConnecting();
		}
	}
	
	public void cancel() {
		log("cancel");
		// A running PingThread is not stopped, but with the listener cleared its finish posts
		// nothing.
		mListener = null;
		if(mConnedTimeOut != null)
		{
			mHandler.removeCallbacks(mConnedTimeOut);
			mConnedTimeOut = null;
		}
		if(mReceiver != null)
		{
			mContext.unregisterReceiver(mReceiver);
			mReceiver = null;
		}
		if(mWaitConning != null)
		{
			mHandler.removeCallbacks(mWaitConning);
			mWaitConning = null;
		}
	}
	
	/**
	 * True if any network entry reports connected; an empty array gives false.
	 */
	public static boolean hasConnected(ConnectivityManager cm)
	{
		boolean hasConnected = false;
		NetworkInfo[] infos = cm.getAllNetworkInfo();
		for (NetworkInfo info : infos)
		{
			if (info.isConnected())
			{
				hasConnected = true;
				break;
			}
		}
		return hasConnected;
	}

	public static boolean hasConnectingOrConnected(ConnectivityManager cm)
	{
		boolean hasConnected = false;
		NetworkInfo[] infos = cm.getAllNetworkInfo();
		for (NetworkInfo info : infos)
		{
			if (info.isConnectedOrConnecting())
			{
				hasConnected = true;
				break;
			}
		}
		return hasConnected;
	}
	
	/**
	 * Posting moves the callback from PingThread to the handler thread. The listener is checked
	 * again inside because cancel may clear it before the post runs, and clearing it afterwards
	 * keeps each startDetect to one callback.
	 */
	private void finish(final boolean result) {
		if(mListener != null) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if(mListener != null) {
						log("finish(" + result + ")");
						if(result) {
							mListener.onConnected();
						} else {
							mListener.onNoConnectivity();
						}
						mListener = null;
					}
				}
			});
		}
	}

	private void startWaitConnecting() {
		log("startWaitConnecting");
		mWaitConning = new WaitConningRunnable();
		mHandler.postDelayed(mWaitConning, TIME_STEP);
	}

	private void startWaitConnected() {
		log("startWaitConnected");
		mReceiver = new MyBroadcastReceiver();
		mContext.registerReceiver(mReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		mConnedTimeOut = new ConnedTimeoutRunnable();
		mHandler.postDelayed(mConnedTimeOut, mWaitConnectedTimeout);
	}

	private void startPing() {
		if(TextUtils.isEmpty(mPingAddress)) {
			finish(true);
		} else {
			log("startPing");
			Thread t = new PingThread();
			t.start();
		}
	}
	
	private class PingThread extends Thread {
		@Override
		public void run() {
			finish(checkIntnet2());
		}
		
		@SuppressWarnings("unused")
		private boolean checkIntnet1()
		{
			try
			{
				InetAddress address = InetAddress.getByName(mPingAddress);
				return address.isReachable(mPingTimeout);
			} catch (UnknownHostException e)
			{
				e.printStackTrace();
			} catch (IOException e)
			{
				e.printStackTrace();
			}
			return false;
		}
		
		private boolean checkIntnet2()
		{
			boolean result;
			HttpURLConnection httpconn = null;
			try
			{
				// The address is a host without a scheme. Success means only that connect()
				// finished within mPingTimeout; no response is read, and a negative timeout leaves
				// the connection's default.
				URL url = new URL("http://" + mPingAddress);
				httpconn = (HttpURLConnection) url.openConnection();
				if(mPingTimeout >= 0)
				{
					httpconn.setConnectTimeout(mPingTimeout);
				}
				httpconn.connect();
				result = true;
			}
			catch (Exception e)
			{
				e.printStackTrace();
				result = false;
			}
			finally
			{
				if(httpconn != null)
				{
					try
					{
						httpconn.disconnect();
					} catch (Exception e1)
					{
						e1.printStackTrace();
					}
				}
			}
			return result;
		}
	}
	
	public void log(String msg)
	{
		Log.i(getClass().getSimpleName(), msg);
	}
	
	private class MyBroadcastReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Connected moves on to the ping, no network connecting any more fails, and still
			// connecting keeps waiting for the next broadcast or the timeout.
			if(hasConnected(mManager)) {
				mHandler.removeCallbacks(mConnedTimeOut);
				mContext.unregisterReceiver(this);
				mReceiver = null;
				mConnedTimeOut = null;
				startPing();
			} else if(!hasConnectingOrConnected(mManager)) {
				mHandler.removeCallbacks(mConnedTimeOut);
				mContext.unregisterReceiver(this);
				mReceiver = null;
				mConnedTimeOut = null;
				finish(false);
			}
		}
	}

	private class ConnedTimeoutRunnable implements Runnable
	{
		@Override
		public void run()
		{
			log("WaitConnectedTimeout");
			// Runs only if no broadcast settled the wait first, since the receiver removes this
			// callback when it decides.
			mContext.unregisterReceiver(mReceiver);
			mReceiver = null;
			mConnedTimeOut = null;
			finish(false);
		}
	}
	
	private class WaitConningRunnable implements Runnable
	{
		private long mStartTime;
		public WaitConningRunnable()
		{
			mStartTime = SystemClock.elapsedRealtime();
		}

		@Override
		public void run()
		{
			// With defaults the first check comes after about 1000 ms, and the timeout needs more
			// than 10000 ms to have passed, so about eleven checks run before failing.
			long passed = SystemClock.elapsedRealtime() - mStartTime;
			if(passed > mWaitConnectingTimeout) {
				log("WaitConnectingTimeout");
				mWaitConning = null;
				finish(false);
			} else if(hasConnectingOrConnected(mManager)) {
				mWaitConning = null;
				startWaitConnected();
			} else {
				mHandler.postDelayed(this, TIME_STEP);
			}
		}
	}
}
