/*
 * Formats and parses dates with the SimpleDateFormat patterns below, making a new formatter on
 * each call so that no formatter object is shared between callers. The long-based formatDate
 * overloads first pass the value through formatLongTime, which accepts seconds or milliseconds.
 * The String overload works the other way and returns milliseconds. Formatting and parsing use the
 * default locale and time zone.
 */
package com.zenvelio.zenvelio.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * mm 小写分钟 MM 大写月份 DD 天(当年),dd 天(当月) HH(0-23小时),hh(1-12小时)
 */
public class DateUtil {
	public static final String DF_YYYY_MM_DD = "yyyy-MM-dd";
	public static final String DF_HH_MM_SS = "HH:mm:ss";
	public static final String DF_HH_MM = "HH:mm";
	public static final String DF_YYYY = "yyyy年";
	public static final String DF_MM_YUE_DD = "MM月dd日";
	public static final String DF_MM_DD_HH_MM = "MM月dd日 HH:mm";
	public static final String DF_YYYY_MM_DD_HH_MM_SS = "yyyy-MM-dd HH:mm:ss";
	public static final String DF_YYYY_MM_DD_HH_MM = "yyyy-MM-dd HH:mm";
	public static final String DF_YYYY_MM_DD_DOT = "yyyy.MM.dd";
	public static final String DF_YYYY_MM_DD_HH_MM_SS_ = "yyyy:MM:dd:HH:mm:ss";
	public static final String DF_YYYYMMDD = "yyyy年MM月dd日";
	private static Calendar mCalendar;
	/**
	 * 获取http请求的时间戳,秒为单位
	 * 
	 * @return
	 */
	public static long getHttpTimestamp() {
		// Integer division drops the leftover milliseconds, so 1999 ms gives 1 second.
		return System.currentTimeMillis()/1000;
	}
	
	public static String getCurrentDate(){
		SimpleDateFormat formatter = new SimpleDateFormat(DF_YYYY_MM_DD);
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		return formatter.format(curDate);
	}

	public static String formatDate(long time, String format) {
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		// time may be in seconds or milliseconds; formatLongTime turns it into milliseconds before
		// it becomes a Date.
		Date date = new Date(formatLongTime(time));

		return sdf.format(date);
	}

	public static String formatDate(long time) {
		SimpleDateFormat sdf = new SimpleDateFormat(DF_YYYY_MM_DD_HH_MM_SS);
			Date date = new Date(formatLongTime(time));
		return sdf.format(date);
	}

	public static long formatDate(String time, String format) {
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		// -1 is returned when the text does not match the pattern, since the ParseException is
		// caught and only printed.
		long time1 = -1;
		try {
			time1 = sdf.parse(time).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return time1;
	}
	/**
	 * 判断时间戳,统一时间单位为毫秒
	 * 
	 * @return
	 */
	public static long formatLongTime(long time) {
		// Decides the unit by counting decimal characters. With 12 or more, the value is taken as
		// milliseconds and returned as is; with fewer, it is taken as seconds and multiplied by
		// 1000. Example: a 10-digit seconds value becomes 13 digits, while a 13-digit value passes
		// unchanged.
		String date = time + "";
		if (date.length() >= 12) {// 已是毫秒
			return time;
		} else {
			return time * 1000;
		}
	}

}
