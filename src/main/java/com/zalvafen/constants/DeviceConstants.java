/*
 * Mutable static screen metrics, all zero until other code assigns them, so any reader that
 * divides by these must run after they are set.
 */
package com.zalvafen.constants;

/**
 * @Description: 当前设备的常量信息
 * 
 */
public class DeviceConstants {
	/**
	 * 横屏宽度
	 */
	public static int SCREEN_WIDTH_LANDSCAPE = 0;
	/**
	 * 横屏高度
	 */
	public static int SCREEN_HEIGHT_LANDSCAPE = 0;
	/**
	 * 竖屏宽度
	 */
	public static int SCREEN_WIDTH_PORTRAIT = 0;
	/**
	 * 竖屏高度
	 */
	public static int SCREEN_HEIGHT_PORTRAIT = 0;

	public static float DENSITYDPI = 0;
	public static float DENSITY = 0;

	public static int STATUSBARHEIGHT = 0;

}
