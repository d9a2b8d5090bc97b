/*
 * Formats, parses and shifts dates for display, mostly by reading the device clock through
 * Calendar and formatting with SimpleDateFormat. Day-, month- and week-offset helpers each start
 * from the current time, move it with Calendar arithmetic and format it as "yyyy-MM-dd" or a slash
 * style. The two shared formatters are reused by several methods, while the others build their own
 * formatter per call. The string-based helpers return a fallback (empty text, the input, or the
 * current time) when parsing fails instead of throwing.
 */
package com.solvario.pfeed.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtil {

	/**
	 * Shared formatter for "yyyy-MM-dd" output, used by getTimeNow(int), the week and month bounds
	 * helpers.
	 */
	public static SimpleDateFormat mDateFormat = new SimpleDateFormat(
			"yyyy-MM-dd");
	
	public static SimpleDateFormat mMonthFormat = new SimpleDateFormat(
			"yyyy-MM");

	/**
	 * 将秒级时间戳格式化为相对时间
	 * 
	 * @param timesamp
	 */
	public static String formattedTime(int timesamp) {
		// Holds milliseconds, so the seconds argument is scaled by 1000 to match before
		// subtracting.
		long currentSeconds = System.currentTimeMillis();
		long timesamp_T = (long) timesamp * 1000;
		long difference = (currentSeconds - timesamp_T);
		// Each unit is rounded up, so a branch fires only once more than one full unit has passed;
		// e.g. a 90,000 ms difference gives minutes = ceil(1.5) = 2 but hours = ceil(0.025) = 1,
		// yielding "2分钟前". Differences up to one minute, and future timestamps (difference zero or
		// negative), fall through to "刚刚".
		long minutes = (long) Math.ceil((difference / 60) / 1000.0f);
		long hours = (long) Math.ceil(((difference / 60) / 60) / 1000.0f);
		long days = (long) Math.ceil((((difference / 24) / 60) / 60) / 1000.0f);
		StringBuffer sb = new StringBuffer();
		if ((days - 1) > 0) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Date date = new Date(timesamp_T);
			sb.append(sdf.format(date));
		} else if ((hours - 1) > 0) {
			// Hours reaches 24 only when the difference is just over 23 hours and at most one day,
			// since days has not yet passed 1.
			if (hours >= 24) {
				sb.append("1天前");
			} else {
				sb.append(hours + "小时前");
			}
		} else if ((minutes - 1) > 0) {
			// Minutes equals 60 when the difference is just over 59 minutes and at most one hour,
			// which hours alone does not catch.
			if (minutes == 60) {
				sb.append("1小时前");
			} else {
				sb.append(minutes + "分钟前");
			}
		} else {
			sb.append("刚刚");
		}
		return sb.toString();
	}

	/**
	 * 获取当前时间
	 */
	public static int getTimeNow() {
		// Seconds since the epoch, narrowed to int.
		return Long.valueOf(System.currentTimeMillis() / 1000).intValue();
	}

	/**
	 * 偏移日期
	 * 
	 * @param day
	 * @return
	 */
	public static String getOffsetDate(int day) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
		java.util.Date date = new java.util.Date();
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// Setting DAY_OF_MONTH beyond the month's range relies on the lenient Calendar rolling
		// into neighbouring months or years.
		calendar.set(Calendar.DAY_OF_MONTH,
				calendar.get(Calendar.DAY_OF_MONTH) + day);
		Date d = null;
		try {
			d = sdf.parse(sdf.format(calendar.getTime()));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return sdf.format(d);
	}

	/**
	 * 偏移日期
	 * 
	 * @param date_str
	 * @param day
	 * @return
	 */
	public static String getOffsetDate(String date_str, int day) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date date;
		try {
			date = sdf.parse(date_str);
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			calendar.set(Calendar.DAY_OF_MONTH,
					calendar.get(Calendar.DAY_OF_MONTH) + day);
			Date _date = sdf.parse(sdf.format(calendar.getTime()));
			return sdf.format(_date);
		} catch (ParseException e) {
			e.printStackTrace();
			// Unparseable input yields an empty string rather than an exception.
			return "";
		}

	}

	/**
	 * 偏移日期
	 * 
	 * @param day
	 * @return
	 */
	public static String getOffsetDateWithWDay(int day) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd E");
		java.util.Date date = new java.util.Date();
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.set(Calendar.DAY_OF_MONTH,
				calendar.get(Calendar.DAY_OF_MONTH) + day);
		Date d = null;
		try {
			d = sdf.parse(sdf.format(calendar.getTime()));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return sdf.format(d);
	}

	/**
	 * 获取指定间隔的年
	 * 
	 * @param day
	 * @return
	 */
	public static int getTimeNowYear(int day) {
		Calendar now = Calendar.getInstance();
		if (day != 0) {
			// Calendar.add on DAY_OF_YEAR carries into the year, so offsets crossing a year
			// boundary still give the right year.
			now.add(Calendar.DAY_OF_YEAR, day);
		}
		return now.get(Calendar.YEAR);
	}

	/**
	 * 获取指定间隔的月
	 * 
	 * @param day
	 * @return
	 */
	public static int getTimeNowMonth(int day) {
		Calendar now = Calendar.getInstance();
		if (day != 0) {
			now.add(Calendar.DAY_OF_YEAR, day);
		}
		// Calendar.MONTH is zero-based, so 1 is added to return 1–12.
		return now.get(Calendar.MONTH) + 1;
	}

	/**
	 * 获取指定间隔的天
	 * 
	 * @param day
	 * @return
	 */
	public static int getTimeNowDay(int day) {
		Calendar now = Calendar.getInstance();
		if (day != 0) {
			now.add(Calendar.DAY_OF_YEAR, day);
		}
		return now.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * 获取指定间隔的时间
	 * 
	 * @param day
	 * @return
	 */
	public static String getTimeNow(int day) {
		Calendar now = Calendar.getInstance();
		if (day != 0) {
			now.add(Calendar.DAY_OF_YEAR, day);
		}
		return mDateFormat.format(now.getTime());
	}

	/**
	 * 获取当前月份
	 * 
	 * @return
	 */
	public static String getTimeNowMonth() {
		Calendar now = Calendar.getInstance();
		return mMonthFormat.format(now.getTime());
	}
	
	/**
	 * 得到指定星期的开始时间
	 * 
	 * @param week
	 * @return
	 */
	public static String getBeginDateOfWeek(int week) {
		Calendar cal = Calendar.getInstance();
		// With Monday as the first day, setting DAY_OF_WEEK stays inside the Monday-to-Sunday
		// week; on a Sunday this yields the Monday six days earlier.
		cal.setFirstDayOfWeek(Calendar.MONDAY);
		cal.add(Calendar.DATE, week * 7);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		// 周一开始为一周第一天
		cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
		return mDateFormat.format(cal.getTime());
	}

	/**
	 * 得到指定星期的结束时间
	 * 
	 * @param week
	 * @return
	 */
	public static String getEndDateOfWeek(int week) {
		Calendar cal = Calendar.getInstance();
		cal.setFirstDayOfWeek(Calendar.MONDAY);
		cal.add(Calendar.DATE, week * 7);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		// 周一开始为一周第一天
		cal.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
		return mDateFormat.format(cal.getTime());
	}

	/**
	 * 得到指定月的开始时间
	 * 
	 * @param month
	 * @return
	 */
	public static String getBeginDateOfMonth(int month) {
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.MONTH, month);
		cal.set(Calendar.DAY_OF_MONTH, 1);
		return mDateFormat.format(cal.getTime());
	}

	/**
	 * 得到指定月的结束时间
	 * 
	 * @param month
	 * @return
	 */
	public static String getEndDateOfMonth(int month) {
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.MONTH, month);
		// Adding a month clamps the day first (the 31st becomes the last day of a shorter month),
		// then the month's real maximum is set.
		cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DATE));
		return mDateFormat.format(cal.getTime());
	}

	/**
	 * 获取以当前天偏移 多少天
	 * 
	 * @param day
	 * @return
	 */
	public static String getFormatDayInfo(int day) {
		String dayInfo = "";
		// Positive values count into the past and negative into the future, e.g. 5 gives "5天前" and
		// -3 gives "3天后".
		if (day == 0) {
			dayInfo = "今天";
		} else if (day == 1) {
			dayInfo = "昨天";
		} else if (day == 2) {
			dayInfo = "前天";
		} else if (day == -1) {
			dayInfo = "明天";
		} else if (day == -2) {
			dayInfo = "后天";
		} else if (day > 0) {
			dayInfo = day + "天前";
		} else if (day < 0) {
			dayInfo = (-day) + "天后";
		}
		return dayInfo;
	}

	/**
	 * 字符转日期
	 * 
	 * @param date
	 * @param format
	 * @return
	 */
	public static long getStringToDate(String date, String format) {
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		Date d = new Date();
		try {
			d = sdf.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// On a parse failure this returns the current time, since d keeps its new Date() value.
		return d.getTime();
	}

	/**
	 * 日期转字符
	 * 
	 * @param date
	 * @param format
	 * @return
	 */
	public static String getDateToString(long date, String format) {
		Date d = new Date(date);
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		return sdf.format(d);
	}

	/**
	 * 获取 格式化 日期
	 * 
	 * @param date
	 * @return
	 */
	public static String getFormatWeekdaydate(String date) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd E");
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
		Date d = new java.util.Date();
		try {
			d = sdf1.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
			// Unparseable input is returned unchanged.
			return date;
		}
		return sdf.format(d);
	}

	/**
	 * 获取Calendar
	 * 
	 * @param date
	 * @param format
	 * @return
	 */
	public static Calendar getCalendar(String date, String format) {
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		Date d1;
		Calendar curDate = Calendar.getInstance();
		try {
			d1 = sdf.parse(date);
			curDate.setTime(d1);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// If parsing fails the calendar keeps the current time.
		return curDate;
	}

	/**
	 * 获取Calendar
	 * 
	 * @param date
	 * @return
	 */
	public static Calendar getCalendar(long date) {
		Date d1 = new Date(date);
		Calendar curDate = Calendar.getInstance();
		curDate.setTime(d1);
		return curDate;
	}
	
	/**
	 * 获取上个月的日期
	 * @param date
	 * @return
	 */
	public static String getDatePreMonth(String date) {
		// Expects "yyyy-MM"; appending "-01" pins the day to 1, so month arithmetic never clamps,
		// and a January input yields December of the year before.
		Calendar c = getCalendar(date+"-01", "yyyy-MM-dd");
		c.add(Calendar.MONTH, -1);// 往前推1个月
		return mMonthFormat.format(c.getTime()); // 输出时间
	}
	
	/**
	 *  获取下个月的日期
	 * @param date
	 * @return
	 */
	public static String getDateNextMonth(String date) {
		Calendar c = getCalendar(date+"-01", "yyyy-MM-dd");
		c.add(Calendar.MONTH, 1);// 往后推1个月
		return mMonthFormat.format(c.getTime()); // 输出时间
	}
}
