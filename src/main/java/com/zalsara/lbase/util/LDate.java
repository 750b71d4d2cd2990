/*
 * Formats and parses times with SimpleDateFormat, turns a millisecond span into whole counts of
 * fixed-length units, and builds relative Chinese labels from those counts. The two getTimeAgo
 * methods subtract the given timestamp from the current clock. They test units from largest to
 * smallest and return at the first nonzero count. isToday and isYesterday instead compare calendar
 * fields in the default locale's calendar.
 */
package com.zalsara.lbase.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 时间和日期工具类
 */
public class LDate {
	private static final String DEFAULT_FORMAT = "yyyy-MM-dd HH:mm:ss SSS";
	
	/**
	 * @return 默认格式输出 yyyy-MM-dd HH:mm:ss SSS
	 */
	public final static String getDate() {
		return getDate(DEFAULT_FORMAT);
	}

	/**
	 * @param format
	 *            eg:yyyy-MM-dd HH:mm:ss SSS
	 * @return String
	 */
	public final static String getDate(String format) {
		return getDate(System.currentTimeMillis(), format);
	}
	
	/**
	 * 时间戳转日期
	 * @param millis 毫秒值
	 * @param format 格式 yyyy-MM-dd HH:mm:ss SSS
	 * @return String
	 */
	public final static String getDate(long millis, String format) {
		// The sign is dropped, so -1000 and 1000 format to the same instant.
		long time = Math.abs(millis);
		// 设置时区为东八区（＋8：00）
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT+8:00"));
		cal.setTimeInMillis(time);
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		return sdf.format(cal.getTime());
	}


	/**
	 * @param milis
	 *            毫秒
	 * @return String
	 */
	public final static String getTime(long milis){
		return getTime(milis, DEFAULT_FORMAT);
	}
	
	/**
	 * 将毫秒时长按给定格式输出
	 * 
	 * @param milis 毫秒
	 * @param format 格式 yyyy-MM-dd HH:mm:ss SSS
	 * @return String 格式化后的字符串，解析异常时返回空字符串
	 */
	public final static String getTime(long milis, String format) {
		// Treats milis as a length of time rather than an instant. epochOffset is local midnight
		// at the start of 1970 in the default time zone, so adding it makes the formatted clock
		// fields show the elapsed time: 3661000 ms with format HH:mm:ss gives 01:01:01. A
		// ParseException returns the empty string.
		long time = Math.abs(milis);
		String s = "";
		long epochOffset = 0;
		try {
			epochOffset = new SimpleDateFormat("yyyy")
					.parse("1970").getTime();
		} catch (ParseException e) {
			return s;
		}
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		s = sdf.format(new Date(time + epochOffset));

		return s;
	}

	public final static long getAllYear(long milis) {
		// Uses 365-day years, so leap days are ignored.
		return milis / 31536000000L;
	}

	public final static long getAllMonth(long milis) {
		// Uses 30-day months: 45 days gives 1, 29 days gives 0.
		return milis / 86400000L / 30L;
	}

	public final static long getAllDay(long milis) {
		return milis / 86400000L;
	}

	public final static long getAllHour(long milis) {
		return milis / 3600000L;
	}

	public final static long getAllMinute(long milis) {
		return milis / 60000L;
	}

	public final static long getAllSecond(long milis) {
		return milis / 1000;
	}

	/**
	 * 获取与当前时间戳差值比较大的时间描述 大于1年返回 几年前；大于1个月返回 几个月前；大于1天返回几天前；大于1小时返回几小时前；可以一次类推
	 * 
	 * @param milis 毫秒值
	 * @return String
	 */
	public final static String getTimeAgo(long milis) {
		long nowMilis = System.currentTimeMillis();
		// A timestamp in the future gives a negative difference, so every count is zero or
		// negative and the result is 刚刚.
		long timeDifMilis = nowMilis - milis;

		long year = getAllYear(timeDifMilis);
		if (year > 0) {
			return year + "年前";
		}

		long month = getAllMonth(timeDifMilis);
		if (month > 0) {
			return month + "个月前";
		}

		long day = getAllDay(timeDifMilis);
		if (day > 0) {
			// Days count full 24-hour spans, not calendar days, so 1 means 24 to 48 hours ago.
			// From 7 days on, whole weeks are shown: 20 days gives 20/7 = 2周前. The earlier 30-day
			// month check caps this at 4周前.
			if (day < 7) {
				if (day == 1) {
					return "昨天";
				} else if (day == 2) {
					return "前天";
				} else {
					return day + "天前";
				}
			} else {
				return (day / 7) + "周前";
			}
		}

		long hour = getAllHour(timeDifMilis);
		if (hour > 0) {
			return hour + "小时前";
		}

		long minute = getAllMinute(timeDifMilis);
		if (minute > 0) {
			return minute + "分钟前";
		}

		return "刚刚";
	}

	/**
	 * 简要显示时间
	 * 
	 * @param milis 毫秒值
	 * @return String
	 */
	public final static String getTimeAgo2(long milis) {
		long nowMilis = System.currentTimeMillis();
		long timeDifMilis = nowMilis - milis;

		long year = getAllYear(timeDifMilis);
		if (year > 0) {
			return year + "年前";
		}

		long month = getAllMonth(timeDifMilis);
		if (month > 0) {
			return month + "个月前";
		}

		long day = getAllDay(timeDifMilis);
		if (day > 0) {
			if (day == 1) {
				// For 1 or 2 elapsed days the clock time is appended. From 3 to 29 days the full
				// date and time are shown instead.
				return "昨天" + getDate(milis, "HH:mm");
			} else if (day == 2) {
				return "前天" + getDate(milis, "HH:mm");
			} else {
				return getDate(milis, "yyyy-MM-dd HH:mm");
			}
		}

		long hour = getAllHour(timeDifMilis);
		if (hour > 0) {
			return hour + "小时前";
		}

		long minute = getAllMinute(timeDifMilis);
		if (minute > 0) {
			return minute + "分钟前";
		}

		// Unlike getTimeAgo, spans from one second up to a minute are given in seconds, and only
		// spans under one second give 刚刚.
		long second = getAllSecond(timeDifMilis);
		if (second > 0) {
			return second + "秒前";
		}

		return "刚刚";
	}

	/**
	 * 判断给定的毫秒值表示的日期是否是系统当前日期.
	 * 
	 * @param milis 毫秒值
	 * @return true 是of false 否
	 */
	public static final boolean isToday(long milis) {
		// Compares day, month and year of both instants in the default time zone, so the answer
		// changes at local midnight.
		Calendar cNow = Calendar.getInstance(Locale.getDefault());
		cNow.setTime(new Date(System.currentTimeMillis()));

		Calendar cTime = Calendar.getInstance(Locale.getDefault());
		cTime.setTime(new Date(milis));

		return cNow.get(Calendar.DATE) == cTime.get(Calendar.DATE)
				&& cNow.get(Calendar.MONTH) == cTime.get(Calendar.MONTH)
				&& cNow.get(Calendar.YEAR) == cTime.get(Calendar.YEAR);
	}

	/**
	 * 判断是否是昨天
	 * 
	 * @param milis 毫秒值
	 * @return true 是;false 否
	 */
	public static boolean isYesterday(long milis) {
		Calendar cNow = Calendar.getInstance(Locale.getDefault());
		cNow.setTime(new Date(System.currentTimeMillis()));
		// Subtracting a day through Calendar rolls across month and year boundaries, so on 1 March
		// the comparison is made against the last day of February.
		cNow.add(Calendar.DAY_OF_YEAR, -1);

		Calendar cTime = Calendar.getInstance(Locale.getDefault());
		cTime.setTime(new Date(milis));

		return cNow.get(Calendar.DATE) == cTime.get(Calendar.DATE)
				&& cNow.get(Calendar.MONTH) == cTime.get(Calendar.MONTH)
				&& cNow.get(Calendar.YEAR) == cTime.get(Calendar.YEAR);
	}


	/**
	 * 将格式的时间字符串解析成时间戳
	 *
	 * @param timeString 字符串
	 * @param formatString 格式
	 * @return milis 转换后的时间戳，如果异常返回当前系统时间
	 */
	public static long stringToLong(String timeString, String formatString) {
		long milis = 0;

		try {
			// Any failure, including a null argument, a bad pattern or text that does not match
			// it, is caught and yields the current time instead of an exception.
			SimpleDateFormat format = new SimpleDateFormat(formatString);
			Date date = format.parse(timeString);
			milis = date.getTime();
		}
		catch (Throwable ex) {
			milis = System.currentTimeMillis();
		}

		return milis;
	}
}
