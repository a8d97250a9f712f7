/*
 * Parses program times in yyyy-MM-dd HH:mm:ss with the default time zone and derives display text,
 * a live status and a time-of-day slot from them; other helpers format today or a day offset from
 * it.
 */
package com.zalvafen.dzcj.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 节目时间工具，节目时间格式为 yyyy-MM-dd HH:mm:ss
 */
public class UtilOfTime {

	private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

	/**
	 * A null time makes parse throw NullPointerException, which is caught along with
	 * ParseException, so callers get null for both.
	 */
	private static Date parse(String time) {
		try {
			return new SimpleDateFormat(TIME_FORMAT).parse(time);
		} catch (ParseException e) {
			return null;
		} catch (NullPointerException e) {
			return null;
		}
	}

	/**
	 * 节目时间按 format 输出，无法解析时返回 ""
	 */
	public static String returnWithSpecialFromat(String time, String format) {
		Date date = parse(time);
		return date == null ? "" : new SimpleDateFormat(format).format(date);
	}

	/**
	 * 0 已结束（可回看），1 正在直播，2 未开始；无法解析为 -1
	 */
	public static int getLiveTypeByTime(String startTime, String endTime) {
		Date start = parse(startTime);
		Date end = parse(endTime);
		if (start == null || end == null) {
			return -1;
		}
		long now = System.currentTimeMillis();
		// End is checked first, so a program counts as finished at exactly its end time; start
		// 20:00, end 21:00 and now 21:00 gives 0.
		if (now >= end.getTime()) {
			return 0;
		}
		return now >= start.getTime() ? 1 : 2;
	}

	/**
	 * 时段：1 上午（12点前），2 下午（18点前），3 晚上；无法解析为 0
	 */
	public static int timeSlot(String startTime) {
		Date start = parse(startTime);
		if (start == null) {
			return 0;
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(start);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		// Hours up to 11 give 1, 12 through 17 give 2, and 18 and later give 3.
		return hour < 12 ? 1 : (hour < 18 ? 2 : 3);
	}

	/**
	 * 今天按 format 输出
	 */
	public static String getDateWithSpecialFromat(String format) {
		return getDateWithSpecialFromat(format, 0);
	}

	/**
	 * 今天加 dayOffset 天（-1 昨天）按 format 输出
	 */
	public static String getDateWithSpecialFromat(String format, int dayOffset) {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_MONTH, dayOffset);
		return new SimpleDateFormat(format).format(calendar.getTime());
	}

	/**
	 * 秒数转成 HH:mm:ss
	 */
	public static String formatSeconds2Date(long seconds) {
		// Hours do not wrap at 24, so 90061 seconds gives 25:01:01.
		return String.format("%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
	}
}
