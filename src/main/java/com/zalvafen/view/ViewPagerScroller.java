/*
 * A Scroller whose five-argument startScroll ignores the duration passed in and uses mDuration
 * instead, which is 250 ms until setmDuration changes it.
 */
package com.zalvafen.view;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * ViewPager的滚动器，替换ViewPager的mScroller后可以设置翻页动画的时长。
 */
public class ViewPagerScroller extends Scroller {
	private int mDuration = 250;

	public ViewPagerScroller(Context context, Interpolator interpolator) {
		super(context, interpolator);
	}

	/**
	 * Takes effect from the next startScroll; a scroll already running keeps the duration it
	 * started with.
	 */
	public void setmDuration(int duration) {
		mDuration = duration;
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		// 忽略ViewPager给出的时长，使用设置的时长
		super.startScroll(startX, startY, dx, dy, mDuration);
	}
}
