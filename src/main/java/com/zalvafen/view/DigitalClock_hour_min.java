/*
 * Shows the current time in a TextView as a morning or afternoon prefix followed by 12-hour
 * "hh:mm" text, and refreshes it once per wall-clock minute while the view is attached to a
 * window. Attaching creates a Handler and a self-reposting Runnable, which runs once right away.
 * Detaching sets a stop flag and removes the pending callback.
 */
package com.zalvafen.view;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Calendar;

public class DigitalClock_hour_min extends TextView {

	private static final long TIME = 60000L;
	private Handler mHandler;

	private Runnable mTicker;
	private boolean mTickerStopped = false;

	String mFormat = "hh:mm";
	Calendar mCalendar;

	public DigitalClock_hour_min(Context context) {
		super(context);
		initClock(context);

	}

	public DigitalClock_hour_min(Context context, AttributeSet attrs) {
		super(context, attrs);
		initClock(context);
	}

	private void initClock(Context context) {

		if (mCalendar == null) {
			mCalendar = Calendar.getInstance();
		}
	}

	@Override
	protected void onAttachedToWindow() {
		// Cleared before the first tick so that a view attached again after a detach starts
		// ticking again.
		mTickerStopped = false;
		super.onAttachedToWindow();
		mHandler = new Handler();

		/**
		 * requests a tick on the next minute boundary
		 */
		mTicker = new Runnable() {
			public void run() {
				if (mTickerStopped)
					return;
				mCalendar.setTimeInMillis(System.currentTimeMillis());

				// The prefix comes from its own Calendar, while the "hh:mm" part uses mCalendar.
				setText(getPeroidText().toString()
						+ DateFormat.format(mFormat, mCalendar));
				invalidate();
				long now = SystemClock.uptimeMillis();
				// Waits until the next wall-clock minute boundary, e.g. 5000 ms past a minute
				// gives a delay of 55000 ms; exactly on a minute gives 60000 ms.
				long wall = System.currentTimeMillis();
				long next = now + (TIME - (wall % TIME));
				mHandler.postAtTime(mTicker, next);
			}
		};
		mTicker.run();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// The flag also stops a tick that was already dispatched before removeCallbacks ran.
		mTickerStopped = true;
		mHandler.removeCallbacks(mTicker);
		mHandler = null;
	}

	private CharSequence getPeroidText() {
		// The hour runs from 0 to 23, so 12:30 gives the afternoon text and 11:59 the morning
		// text.
		int hour = Calendar.getInstance().getTime().getHours();
		if (hour >= 12) {
			return "下午";
		}
		return "上午";
	}

}
