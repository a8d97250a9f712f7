/*
 * Static helpers that format durations and timestamps, compare a millisecond value with today by
 * calendar day, and parse date strings in two layouts. isBeforeCurrentTime depends on getDate
 * always producing fixed-width year, month and day fields, so it can compare them by substring
 * position. Parsing chains together: toDateNoLine tries the compact layout and falls back to
 * toDate, and both send colon-free input to toOnlyDate. Every parser prints the ParseException and
 * returns null instead of throwing.
 */
package com.zalvafen.tv189.comlib.util;

import android.text.format.DateFormat;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

    private static final String TAG = "DateUtil";

    /**
     * 根据秒数得到  小时:分钟:秒 的字符串
     *
     * @param time 秒数
     * @return 小时:分钟:秒 的字符串
     */
    public static String getTimeBySecond(int time) {
        // Each field is split from the total seconds, e.g. 3725 gives hour 1, minute 2, second 5,
        // printed as "01:02:05"; hours are not capped, so 360000 gives "100:00:00".
        int hour = time / 3600;
        int minute = (time % 3600) / 60;
        int second = (time % 3600) % 60;
        return getTimeString(hour) + ":" + getTimeString(minute) + ":" + getTimeString(second);
    }

    public static String getCurrTimeStamp() {
        // Produces a 14-digit local-time stamp with no separators; a new formatter is built on
        // each call, so no SimpleDateFormat instance is shared between threads.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss"); // 格式化
        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间

        return formatter.format(curDate);
    }

    /**
     * Pads 0 to 9 to two digits; 10 and above, and negative values, fall through to the plain
     * decimal form.
     */
    private static String getTimeString(int time) {
        String result = "00";
        if (time == 0) {
            result = "00";
        } else if (time > 0 && time < 10) {
            result = "0" + time;
        } else {
            result = time + "";
        }
        return result;
    }


    /**
     * 判断是不是在今天之前（按年月日比较）
     *
     * @param millisecond 毫秒数字符串
     * @return 在今天之前返回true
     */
    public static boolean isBeforeCurrentTime(String millisecond) {
        // The argument must be a decimal long string, otherwise Long.parseLong throws. Both values
        // come from getDate as year, 年, month, 月, day, 日, so year sits at 0-4, month at 5-7 and
        // day at 8-10.
        String endTime = getDate(Long.parseLong(millisecond));
        String currentTime = getDate(new Date().getTime());
        Log.d(TAG, "endTime.substring(0, 4)::" + endTime.substring(0, 4));
        Log.d(TAG, "endTime.substring(5, 7)::" + endTime.substring(5, 7));
        Log.d(TAG, "endTime.substring(8, 10)::" + endTime.substring(8, 10));
        // Compares year, then month, then day, and ignores the time of day, so any moment earlier
        // on the current date returns false, as does any later date.
        if (Integer.parseInt(endTime.substring(0, 4)) < Integer.parseInt(currentTime.substring(0, 4))) {
            return true;
        } else if (Integer.parseInt(endTime.substring(0, 4)) == Integer.parseInt(currentTime.substring(0, 4))) {
            if ((Integer.parseInt(endTime.substring(5, 7)) < Integer.parseInt(currentTime.substring(5, 7)))) {
                return true;
            } else if (Integer.parseInt(endTime.substring(5, 7)) == Integer.parseInt(currentTime.substring(5, 7))) {
                if (Integer.parseInt(endTime.substring(8, 10)) < Integer.parseInt(currentTime.substring(8, 10))) {
                    return true;
                }
            }
        }

        return false;
    }

    public static final String YYYY_MM_DD_HH_MM_SS = "yyyy-MM-dd HH:mm:ss";

    /**
     * Formats with the default locale and time zone, and builds a new formatter per call.
     */
    public static String getDateAndTime(long millsecond) {
        SimpleDateFormat formatter = new SimpleDateFormat(
                YYYY_MM_DD_HH_MM_SS); // 格式化
        Date curDate = new Date(millsecond);// 指定的时间

        return formatter.format(curDate);
    }

    public static String getDate(long millsecond) {
        String year, month, date;
        // The Android DateFormat returns a CharSequence, hence the cast; the yyyy-MM-dd pattern
        // fixes the positions that the substrings below rely on.
        String dataFormat = (String) DateFormat.format("yyyy-MM-dd", new Date(millsecond));
        Log.d(TAG, "dataFormat: " + dataFormat);
        year = dataFormat.substring(0, 4);
        month = dataFormat.substring(5, 7);
        date = dataFormat.substring(8, 10);
        Log.d(TAG, "year:"+year + "  month: "+month +"  date:: "+date);
        // Keeps the two-digit month and day, so the result always has the same width for
        // four-digit years.
        String dateString = year + "年" + month + "月" + date + "日";
        return dateString;
    }

    /**
     * 将时间字符串(yyyyMMdd HH:mm[:ss])转换为java.util.Date类型，不含冒号时按yyyy-MM-dd解析
     */
    public static Date toDateNoLine(String dateStr) {
        Date newDate = null;
        StringBuffer sb = new StringBuffer();
        if (dateStr != null) {
            // Input without a colon is parsed as dashed yyyy-MM-dd, not as the compact layout.
            if (dateStr.indexOf(":") == -1) {
                newDate = toOnlyDate(dateStr);
            } else {
                // "yyyyMMdd HH:mm" splits into 2 parts, so ":00" is appended to supply the seconds
                // the parser pattern requires.
                int times = dateStr.split(":").length;
                if (times < 3) {
                    dateStr = sb.append(dateStr + ":00").toString();
                }
                SimpleDateFormat myFmt = new SimpleDateFormat("yyyyMMdd HH:mm:ss");
                try {
                    newDate = myFmt.parse(dateStr);
                } catch (ParseException e1) {
                    e1.printStackTrace();
                    // Retries the already padded string with the dashed layout, so dashed input
                    // containing a time also parses here; toDate sees three parts and does not pad
                    // again.
                    newDate = toDate(dateStr);
                }
            }
        }
        return newDate;
    }

    /**
     * Returns null when the text does not match yyyy-MM-dd.
     */
    private static Date toOnlyDate(String dateFormat) {
        SimpleDateFormat myFmt = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = myFmt.parse(dateFormat);
        } catch (ParseException e1) {
            e1.printStackTrace();
        }
        return date;
    }

    /**
     * 将时间字符串(yyyy-MM-dd HH:mm[:ss])转换为java.util.Date类型，不含冒号时按yyyy-MM-dd解析
     */
    public static Date toDate(String dateStr) {
        Date newDate = null;
        StringBuffer sb = new StringBuffer();
        if (dateStr != null) {
            if (dateStr.indexOf(":") == -1) {
                newDate = toOnlyDate(dateStr);
            } else {
                int times = dateStr.split(":").length;
                // Same padding as toDateNoLine: "yyyy-MM-dd HH:mm" gains ":00" before parsing.
                if (times < 3) {
                    dateStr = sb.append(dateStr + ":00").toString();
                }
                SimpleDateFormat myFmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {
                    newDate = myFmt.parse(dateStr);
                } catch (ParseException e1) {
                    e1.printStackTrace();
                }
            }
        }
        // Null for null input or for text that matches neither layout.
        return newDate;
    }
}
