/*
 * A lazily created singleton that scales sizes from a 1920x1080 design to the real screen, using
 * ratios read once from the application's display metrics.
 */
package com.zalvafen.dzcj.utils;

import android.util.DisplayMetrics;

import com.zalvafen.dzcj.application.BaseApplication;

/**
 * 按 1920x1080 的设计尺寸换算到当前屏幕
 */
public class SizeUtils {

	private static final float DESIGN_WIDTH = 1920f;
	private static final float DESIGN_HEIGHT = 1080f;

	private static SizeUtils instance;

	private float scaleW;
	private float scaleH;
	private float scaledDensity;

	private SizeUtils() {
		DisplayMetrics dm = BaseApplication.getInstance().getResources().getDisplayMetrics();
		// Width and height scale separately; on a 1280x720 screen both ratios are 2/3, so 300
		// design pixels become 200.
		scaleW = dm.widthPixels / DESIGN_WIDTH;
		scaleH = dm.heightPixels / DESIGN_HEIGHT;
		scaledDensity = dm.scaledDensity;
	}

	public static synchronized SizeUtils getInstance() {
		if (instance == null) {
			instance = new SizeUtils();
		}
		return instance;
	}

	/** 设计宽度换算成像素 */
	public int getWid(int width) {
		return Math.round(width * scaleW);
	}

	/** 设计高度换算成像素 */
	public int getHei(int height) {
		return Math.round(height * scaleH);
	}

	/** 设计字号（像素）换算成 setTextSize 使用的 sp */
	public float getTextS(int size) {
		// Scales by width, then divides by scaledDensity to give sp; 30 design pixels at scaleW 1
		// and scaledDensity 2 give 15.
		return size * scaleW / scaledDensity;
	}
}
