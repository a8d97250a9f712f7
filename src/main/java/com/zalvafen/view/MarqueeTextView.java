/*
 * Always reports itself focused, so TextView keeps the marquee scrolling even while another view
 * holds focus.
 */
package com.zalvafen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 跑马灯文字：不获得焦点也滚动（布局中设 ellipsize="marquee"、singleLine）
 */
public class MarqueeTextView extends TextView {

	public MarqueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean isFocused() {
		return true;
	}
}
