package com.zalvafen.dzcj.constants;

/**
 * Every value stays 0 until it is assigned at runtime. Anything that divides by DENSITY needs that
 * assignment to happen first.
 */
public class DeviceConstants {
	// 设备的屏幕宽度(单位:像素)
	public static int  SCREEN_WIDTH_LANDSCAPE = 0;
	
	// 设备的屏幕高度(单位:像素)
	public static int  SCREEN_HEIGHT_LANDSCAPE = 0;
	
	// 设备的屏幕宽度(单位:像素)
	public static int  SCREEN_WIDTH_PORTRAIT = 0;
	
	// 设备的屏幕高度(单位:像素)
	public static int  SCREEN_HEIGHT_PORTRAIT = 0;
	
	// 屏幕的像素密度DPI（每英寸像素） 1英寸 =2.54厘米 = 72点
	public static float DENSITYDPI = 0;
	
	// 屏幕的像素密度(即DPI/160)
	public static float DENSITY = 0;
	
	// 状态栏高度(单位:像素)
	public static int  STATUSBARHEIGHT = 0;
}
