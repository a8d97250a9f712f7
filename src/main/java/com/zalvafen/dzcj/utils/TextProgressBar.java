/*
 * A horizontal ProgressBar that draws its progress as a centered white percentage on top of the
 * normal bar.
 */
package com.zalvafen.dzcj.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 中间写着百分比的水平进度条
 */
public class TextProgressBar extends ProgressBar {

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public TextProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs, android.R.attr.progressBarStyleHorizontal);
		mPaint.setColor(Color.WHITE);
		mPaint.setTextAlign(Paint.Align.CENTER);
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		mPaint.setTextSize(getHeight() * 0.6f);
		// Integer math truncates, so progress 33 of max 70 shows 47%; max is floored at 1 so a
		// zero max cannot divide by zero.
		String text = getProgress() * 100 / Math.max(getMax(), 1) + "%";
		// Ascent is negative, so subtracting half of descent plus ascent moves the baseline down
		// to center the text vertically.
		canvas.drawText(text, getWidth() / 2f, getHeight() / 2f - (mPaint.descent() + mPaint.ascent()) / 2, mPaint);
	}
}
