/*
 * Draws a ticker of stock entries that scrolls from right to left. init() reads the measured size,
 * so it must run after layout and after the list is set: it fixes spacing, speed and the baseline
 * and computes mMaxWidth, the travel for one full pass. onDraw moves the offset mWidthTmp by
 * mSpeed on each frame and draws each entry's title and number in white. It then draws the change
 * in red, white or green, with a triangle for a rise or a fall, and calls invalidate() while
 * mIsStarting is true to keep the loop going.
 */
package com.zalvafen.dzcj.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import com.zalvafen.dzcj.beans.StockDetailEntity;
import com.zalvafen.dzcj.utils.SizeUtils;

import java.util.ArrayList;

/*
 * description: 大盘滚动条
 */
public class AutoScrollTextView extends TextView {
	private static final String TAG = AutoScrollTextView.class.getSimpleName();
	/**
	 * setDetailEntitys stores the caller's list without copying it; init must run again after it
	 * changes so mMaxWidth matches the new content.
	 */
	private ArrayList<StockDetailEntity> mDetailEntitys = new ArrayList<StockDetailEntity>();

	/**
	 * Read at the end of each onDraw to decide whether to schedule another frame.
	 */
	public boolean mIsStarting = false;			// 是否开始滚动,默认不开始
	
	private float mWidth = -1;					// 文本框的宽度
	private float mHeight = -1;					// 文本框的高度
	private float mMaxWidth = -1;				// 滚动到最大宽度
	/**
	 * Scroll offset in pixels: it grows by mSpeed each frame and wraps to 0 once it reaches
	 * mMaxWidth.
	 */
	private float mWidthTmp = 5;				// 临时宽度,用于累加更新
	private float mSpeed;					// 文字滚动的每次移动距离
	private float mInterval; 					// 显示的每组文字的间距
	private StringBuilder mText;		
	private Paint mPaint;
	private float mImgWidth;

	public AutoScrollTextView(Context context) {
		super(context);
	}

	public AutoScrollTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AutoScrollTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ArrayList<StockDetailEntity> getDetailEntitys() {
		return mDetailEntitys;
	}

	public void setDetailEntitys(ArrayList<StockDetailEntity> detailEntitys) {
		this.mDetailEntitys = detailEntitys;
	}
	
	public void init() {
		mInterval = SizeUtils.getInstance().getWid(90);
		mImgWidth = SizeUtils.getInstance().getWid(35);
		mSpeed = 2f;
		// getMeasuredWidth is 0 before measuring, which would start the strip at the left edge
		// instead of off the right edge.
		mWidth = getMeasuredWidth(); 
		// The text baseline sits at mHeight / 2, and the triangles span from 0 to mHeight / 2.
		mHeight = getMeasuredHeight() + SizeUtils.getInstance().getWid(10);
			
		// Reused across init and onDraw; onDraw also needs it and mPaint from here whenever the
		// list is non-empty.
		if(mText == null)
			mText = new StringBuilder();
		else 
			mText.delete(0, mText.length());
		
		if(mPaint == null) 
			mPaint = getPaint();
		
		float imgTotalWidth = 0, intervalTotalWidth = 0;
		// Builds one string of every entry's title, number and change, so its measured width gives
		// the text part of the strip's length.
		for (int i = 0; i < mDetailEntitys.size(); i++) {
			StockDetailEntity autoData = mDetailEntitys.get(i);

			mText.append(autoData.getTitle()).append(" ")
				 .append(autoData.getNumber());

			if(autoData.getNumberFloat() == 0) {
				mText.append(" ")
				 .append("")
				 .append(autoData.getNumberFloat())
				 .append(" ")
				 .append("")
				 .append(autoData.getNumberFloatPercent())
				 .append("% ");
			} else {
				mText.append(" ")
					 .append("+")
					 .append(autoData.getNumberFloat())
					 .append(" ")
					 .append("+")
					 .append(autoData.getNumberFloatPercent())
					 .append("% ");
			}
			// Every item reserves the arrow width, as onDraw advances by it for each item.
			imgTotalWidth += mImgWidth;
			intervalTotalWidth += mInterval;

		}	
		// Example: 600px of text, 3 items, a 35px arrow, a 90px gap and a 1080px width give 600 +
		// 105 + 270 + 1080 = 2055, the offset at which the strip's right end reaches x = 0.
		mMaxWidth = mPaint.measureText(mText.toString()) + imgTotalWidth + intervalTotalWidth + mWidth;
		
		Log.d(TAG, " mWidth " + mWidth + "  mMaxWidth " + mMaxWidth);
	}	
	@Override
	protected void onDraw(Canvas canvas) {
		
		// At 2px per frame, a 2055px pass takes about 1028 frames before the reset brings the
		// strip back in at the right edge.
		if(mWidthTmp >= mMaxWidth)
			mWidthTmp = 0;
		else 
			mWidthTmp += mSpeed;		
		
		// Running x position of the next piece within the strip, relative to its start.
		float tmp = 0;
		for (int i = 0; i < mDetailEntitys.size(); i++) {
			StockDetailEntity autoData = mDetailEntitys.get(i);
			
			mText.delete(0, mText.length());
			/* 从右向左滚动字幕 */
			mText.append(autoData.getTitle()).append(" ")
				 .append(autoData.getNumber());
			mPaint.setColor(Color.WHITE);
			// At offset 0 the first piece starts at the right edge; as mWidthTmp grows, every
			// piece moves left by the same amount.
			canvas.drawText(mText.toString(), mWidth - mWidthTmp + tmp, mHeight / 2, mPaint);			
			tmp += mPaint.measureText(mText.toString());
			
			// A rise is drawn in red with a triangle whose apex is at the top (y 0) and whose base
			// is at mHeight / 2, so it points up.
			if(autoData.getNumberFloat() > 0) {
				String tag = "+";
				mPaint.setColor(Color.RED);
				mText.delete(0, mText.length());
				mText.append(" ")
					 .append(tag)
					 .append(autoData.getNumberFloat())
					 .append(" ")
					 .append(tag)
					 .append(autoData.getNumberFloatPercent())
					 .append("% ");
				canvas.drawText(mText.toString(), mWidth - mWidthTmp + tmp, mHeight / 2, mPaint);			
				tmp += mPaint.measureText(mText.toString());
				
	            // The triangle is placed straight after the change text, is mImgWidth wide and
	            // uses the paint's current color.
	            Path path = new Path();
	            path.moveTo(mWidth - mWidthTmp + tmp + mImgWidth/2, 0);
	            path.lineTo(mWidth - mWidthTmp + tmp, mHeight / 2);
	            path.lineTo(mWidth - mWidthTmp + tmp + mImgWidth, mHeight / 2);
	            path.close();
	            canvas.drawPath(path, mPaint);				
			} else if(autoData.getNumberFloat() == 0) {
				String tag = "";
				mPaint.setColor(Color.WHITE);
				mText.delete(0, mText.length());
				mText.append(" ")
					 .append(tag)
					 .append(autoData.getNumberFloat())
					 .append(" ")
					 .append(tag)
					 .append(autoData.getNumberFloatPercent())
					 .append("% ");
				canvas.drawText(mText.toString(), mWidth - mWidthTmp + tmp, mHeight / 2, mPaint);	
				tmp += mPaint.measureText(mText.toString());
				
			} else {
				String tag = "";
				mPaint.setColor(Color.GREEN);
				mText.delete(0, mText.length());
				mText.append(" ")
					 .append(tag)
					 .append(autoData.getNumberFloat())
					 .append(" ")
					 .append(tag)
					 .append(autoData.getNumberFloatPercent())
					 .append("% ");
				canvas.drawText(mText.toString(), mWidth - mWidthTmp + tmp, mHeight / 2, mPaint);	
				tmp += mPaint.measureText(mText.toString());
				
	            Path path = new Path();
	            // A fall flips the triangle so that its apex sits at mHeight / 2 and it points
	            // down.
	            path.moveTo(mWidth - mWidthTmp + tmp + mImgWidth/2, mHeight / 2);
	            path.lineTo(mWidth - mWidthTmp + tmp, 0);
	            path.lineTo(mWidth - mWidthTmp + tmp + mImgWidth, 0);
	            path.close();
	            canvas.drawPath(path, mPaint);						
			}
			
			
			
			// Skips the arrow slot and the gap even for unchanged entries, which draw no triangle,
			// so the spacing matches what init measured.
			tmp += mImgWidth + mInterval;
		}
		
		// Calling invalidate from within onDraw asks for the next frame, so scrolling continues
		// until stopScroll clears the flag.
		if (mIsStarting) {
			invalidate();// 注意:实现循环滚动
		}
	}


	public boolean isStarting() {
		return mIsStarting;
	}
	
	/** 
	 * 开始滚动 
	 */  
	public void startScroll() {  
		mIsStarting = true;
		invalidate();// 注意:每次重新显示需刷新界面
	}  
	
	/** 
	 * 停止滚动 
	 */  
	public void stopScroll() {
		mIsStarting = false; 
		// The final redraw still runs onDraw, which moves the offset by one more step before it
		// stops.
		invalidate();// 注意:每次重新显示需刷新界面
	} 
	
}
