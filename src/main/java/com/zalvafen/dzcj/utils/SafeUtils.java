/*
 * Null-safe string conversion plus clock formatting; getCurrentTimeStr reads the time through
 * getCurrentTime and formats it with getFormatDate.
 */
package com.zalvafen.dzcj.utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class SafeUtils {
	/**
	 * 如果str是null，返回""空串，否则返回str原值
	 */
	public static String getString(String str) {
		return null == str ? "" : str;
	}

	/**
	 * Uses toString, so a String typed as Object gives the same result as the String overload.
	 */
	public static String getString(Object obj) {
		return (obj == null) ? "" : obj.toString();
	}

	/**
	 * 获取当前系统时间
	 */
	public static Date getCurrentTime() {
		Calendar ca = Calendar.getInstance();
		Date tmpnow = new Date(ca.getTimeInMillis());
		return tmpnow;
	} 
	
	  /* date: 要转换的日期
		 * parent: 要转换的日期格式,如果为空则默认为 "yyyy-MM-dd HH:mm:ss"
		 */
	public static final String getFormatDate(Date date,String parent) {
		 
		     if(parent==null)
		    	 parent="yyyy-MM-dd HH:mm:ss";
		     // A new formatter per call, in the default locale and time zone; an invalid pattern
		     // throws IllegalArgumentException.
		     DateFormat formatter = new SimpleDateFormat(parent);
		     String strDate = formatter.format(date);
		     return strDate;
		 }
	
	/*
	 *  当前时间 转换为时间 字符串
	 */
	public static final String getCurrentTimeStr(String parent)
	{
		Date tmpdate = getCurrentTime() ;
		return getFormatDate(tmpdate ,parent);
	}
}
