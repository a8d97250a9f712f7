/*
 * Shows the current day of the week as text in a TextView, and rechecks it on each wall-clock
 * minute boundary while the view is attached to a window. Attaching builds a Handler and a
 * Runnable that sets the text, reposts itself for the next minute, and runs once immediately.
 * Detaching sets the stop flag and drops the queued tick, so later runs return without touching
 * the view.
 */
package com.zalvafen.view;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Calendar;

public class DigitalClock_weekday extends TextView {

	private Handler mHandler;
	private static final long TIME = 60000L;

	private Runnable mTicker;
	private boolean mTickerStopped = false;

	Calendar mCalendar;

	public DigitalClock_weekday(Context context) {
		super(context);
		initClock(context);

	}

	public DigitalClock_weekday(Context context, AttributeSet attrs) {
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
		// Reset on attach so that a reattached view resumes ticking.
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

				// Calendar numbers days from 1 for Sunday to 7 for Saturday, so each case maps one
				// of those values to its label.
				int weekDay = mCalendar.get(Calendar.DAY_OF_WEEK);
				// Stays empty if DAY_OF_WEEK ever returns a value outside 1..7, which clears the
				// view's text.
				String textContext = "";
				switch (weekDay) {
				case 1:
					textContext = "星期日";
					break;

				case 2:
					textContext = "星期一";
					break;

				case 3:
					textContext = "星期二";
					break;

				case 4:
					textContext = "星期三";
					break;

				case 5:
					textContext = "星期四";
					break;

				case 6:
					textContext = "星期五";
					break;

				case 7:
					textContext = "星期六";
					break;

				}
				setText(textContext);

				invalidate();
				long now = SystemClock.uptimeMillis();
				// Waits until the next wall-clock minute boundary, so the day changes at midnight.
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
		// Set before the callback is removed, so a tick already running sees it and does not
		// repost.
		mTickerStopped = true;
		mHandler.removeCallbacks(mTicker);
		mHandler = null;
	}

}
