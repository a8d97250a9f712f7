/*
 * Android service that keeps a LoginKeeper running: it restarts the keeper on start commands and
 * bind, retries after errors with growing delays, and forwards connectivity changes to it.
 * setKeeper must be called before the service is bound, started or destroyed, because those paths
 * use mKeeper. Retries go through a main-thread Handler, with at most one pending at a time.
 */
package com.zalvafen.tv189.comlib.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.zalvafen.tv189.comlib.models.LoginKeeper;

public class LoginKeeperService extends Service implements LoginKeeper.LoginMonitor
{
	private static final int MSG_RESTART = 0xB1;
	
	/**
	 * Retry delays in milliseconds: 5 s, 15 s, 30 s and 60 s, then 120 s for every later error
	 * until reset.
	 */
	private static final int[] DEFAULT_ERROR_RESTART_DELAY = new int[]{
		5000, 15000, 30000, 60000, 120000
	};
	
    public static final String EXTRA_FORCE_RESTART = "force_restart"; 
    
    private LoginKeeper mKeeper;
    
    private MyBroadcastReceiver mReceiver;
    
    private MyHandler mHandler;
    
    private int[] mErrorRestartDelay = DEFAULT_ERROR_RESTART_DELAY;
    private int mERDPointer;
    
    public void setKeeper(LoginKeeper keeper) {
    	mKeeper = keeper;
    	mKeeper.addMonitor(this);
    }
    
    public void setErrorRestartDelay(int[] mills) {
    	mErrorRestartDelay = mills;
    	resetErrorRestartDelay();
    }
    
    /**
     * Without force, and outside states 32 and 35, nothing happens, so a scheduled retry acts only
     * if the keeper is in one of those states when it fires.
     */
    private void startLoginKeeper(boolean force) {
    	// in these keeper states a restart is always forced
    	switch(mKeeper.getState())
    	{
    	case 32:
    	case 35:
			force = true;
			break; 
    	}
    	
    	if(force) {
    		mKeeper.stop();
    		mKeeper.start();
    	}
    }
    
    private int getErrorRestartDelay() {
    	// Example with the default table: calls return 5000, 15000, 30000, 60000 and 120000. After
    	// that the pointer is clamped to 4 and 120000 repeats. An empty table throws here.
    	int delay = mErrorRestartDelay[mERDPointer++];
    	if(mERDPointer >= mErrorRestartDelay.length) {
    		mERDPointer = mErrorRestartDelay.length - 1;
    	}
    	return delay;
    }
    
    private void resetErrorRestartDelay() {
    	mERDPointer = 0;
    }

	@Override
	public IBinder onBind(Intent intent)
	{
		startLoginKeeper(false);
		return null;
	}
	
	@Override
	public void onCreate()
	{
		mHandler = new MyHandler();
		mReceiver = new MyBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(mReceiver, filter);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		// Under START_STICKY the system may restart the service with a null intent, and then the
		// keeper is left as it is.
		if(intent != null)
		{
			boolean force = intent.getBooleanExtra(EXTRA_FORCE_RESTART, false);
			resetErrorRestartDelay();
			startLoginKeeper(force);
		}
		return Service.START_STICKY;
	}
	
	@Override
	public void onDestroy()
	{
		unregisterReceiver(mReceiver);
		mKeeper.stop();
		// Pending retries are removed so that handleMessage cannot run after mKeeper is cleared.
		mHandler.removeMessages(MSG_RESTART);
		mKeeper = null;
		mHandler = null;
		mReceiver = null;
	}

	@Override
	public void onStateChanged(int oldState, int newState)
	{
		switch(newState)
		{
		case 33:
			resetErrorRestartDelay();
			break;
		}
	}

	@Override
	public void onError(int reason)
	{
		// Every other reason drops any pending retry and schedules a new one, advancing the
		// back-off by one step.
		if(reason != 49) {
			mHandler.removeMessages(MSG_RESTART);
			mHandler.sendEmptyMessageDelayed(MSG_RESTART, getErrorRestartDelay());
		}
	}
	
	private class MyBroadcastReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			boolean hasNet 
				= !intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false)
					&& !intent.getBooleanExtra(ConnectivityManager.EXTRA_IS_FAILOVER, false);
			mKeeper.notifyNetState(hasNet);
		}
	}
	
	private class MyHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch(msg.what)
			{
			case MSG_RESTART:
				startLoginKeeper(false);
				break;
			}
		}
	}
}
