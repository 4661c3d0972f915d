/*
 * Converts the server's compact yyyyMMddHHmmss timestamps into display formats and epoch
 * milliseconds, and sorts chat times into day buckets. The string conversions go through convert,
 * which builds new SimpleDateFormat instances on every call, so no formatter is shared between
 * threads.
 */
package com.alreria.healthtalk.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Calendar;
/**
 * 时间格式
 */
public class TimeUtil {

	/** 服务器时间格式 */
	private static final String SERVER_FORMAT = "yyyyMMddHHmmss";

	private static String convert(String time, String from, String to) {
		// Blank or null input yields "" instead of a parse error.
		if (time == null || time.trim().length() == 0) {
			return "";
		}
		try {
			// SimpleDateFormat is not thread-safe, hence a new one per call; parse reads from the
			// start and ignores trailing characters.
			Date date = new SimpleDateFormat(from, Locale.CHINA).parse(time.trim());
			return new SimpleDateFormat(to, Locale.CHINA).format(date);
		} catch (ParseException e) {
			// Text that does not parse is returned unchanged, so callers still show something.
			return time;
		}
	}

	/** 当前年月 yyyy-MM */
	public static String getMoneyTime() {
		return new SimpleDateFormat("yyyy-MM", Locale.CHINA).format(new Date());
	}

	/** yyyyMMddHHmmss 转为 yyyy-MM-dd HH:mm:ss */
	public static String getFormatTime(String time) {
		return convert(time, SERVER_FORMAT, "yyyy-MM-dd HH:mm:ss");
	}

	/** yyyyMMddHHmmss 转为 yyyy-MM-dd */
	public static String getFormatDate(String time) {
		return convert(time, SERVER_FORMAT, "yyyy-MM-dd");
	}

	/** yyyyMMdd 转为 yyyy年MM月dd日 */
	public static String getFormatDate2(String date) {
		return convert(date, "yyyyMMdd", "yyyy年MM月dd日");
	}

	/** yyyyMMddHHmmss 转为 yyyy-MM-dd HH:mm */
	public static String format(String time) {
		return convert(time, SERVER_FORMAT, "yyyy-MM-dd HH:mm");
	}

	/** yyyyMMddHHmmss 转为 yyyy-MM-dd HH:mm */
	public static String formatTime(String time) {
		// Same result as format.
		return format(time);
	}

	/** yyyyMMddHHmmss 转为毫秒,无法解析时为0 */
	public static long formatMillion(String time) {
		try {
			return new SimpleDateFormat(SERVER_FORMAT, Locale.CHINA).parse(time.trim()).getTime();
		} catch (Exception e) {
			// Catches null input (trim throws) as well as parse failures, both giving 0.
			return 0;
		}
	}

	/** 服务时段:开始 至 结束 */
	public static String getDemo(String start, String end) {
		// Each end passes through format, so a blank end leaves the text ending in " 至 ".
		return format(start) + " 至 " + format(end);
	}

	/** 聊天时间是哪天:0今天,1昨天,2前天,3更早 */
	public static int getChatTime(long time) {
		Calendar today = Calendar.getInstance();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		// Local midnight today, in the device time zone.
		long start = today.getTimeInMillis();
		// 86,400,000 ms; e.g. a time 30 hours before midnight is below start - day but not below
		// start - 2 * day, so the method returns 2.
		long day = 24L * 60 * 60 * 1000;
		// Anything after midnight, future times included, counts as today.
		if (time >= start) return 0;
		if (time >= start - day) return 1;
		if (time >= start - 2 * day) return 2;
		return 3;
	}
}
