/*
 * Converts between calendar dates, month strings, epoch milliseconds and display labels using
 * java.util.Calendar and SimpleDateFormat in the default time zone and locale. Most helpers start
 * from the current time and shift it by a day, week or month offset. The string-based helpers
 * parse a yyyy-MM-dd or yyyy-MM value first. The public static dayFormat and monthFormat are
 * shared by several methods, so reassigning either changes every caller's output. parseCalendar,
 * addDays, parseToMillis and formatDateWithWeekday catch parse failures, print the stack trace and
 * return a fallback value.
 */
package com.solvario.pfeed.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {

    public static SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
    public static SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy-MM");

    /**
     * month is an offset from the current month, not a month number: 0 gives day 1 of this month
     * and -1 gives day 1 of the previous month.
     */
    public static String getFirstDayOfMonth(int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return dayFormat.format(calendar.getTime());
    }

    public static String getLastDayOfMonth(int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, month);
        // getActualMaximum is read after the month shift, so it is that month's own length (28 to
        // 31, leap years included).
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        return dayFormat.format(calendar.getTime());
    }

    /**
     * timestamp is epoch milliseconds, and the Calendar is in the default time zone.
     */
    public static Calendar toCalendar(long timestamp) {
        Date date = new Date(timestamp);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar;
    }

    /**
     * If parsing fails, the stack trace is printed and the Calendar still holds the current time
     * from getInstance, which is what gets returned.
     */
    public static Calendar parseCalendar(String date, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        Calendar calendar = Calendar.getInstance();
        try {
            Date dateCalendar = format.parse(date);
            calendar.setTime(dateCalendar);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return calendar;
    }

    public static String getPreviousMonth(String date) {
        // date is a yyyy-MM month; appending -01 gives parseCalendar a full day, and starting on
        // day 1 means the month shift never clamps the day, so a January value yields December of
        // the previous year.
        Calendar calendar = parseCalendar(date + "-01", "yyyy-MM-dd");
        calendar.add(Calendar.MONTH, -1); // 上个月
        return monthFormat.format(calendar.getTime());
    }

    public static String getNextMonth(String date) {
        Calendar calendar = parseCalendar(date + "-01", "yyyy-MM-dd");
        calendar.add(Calendar.MONTH, 1); // 下个月
        return monthFormat.format(calendar.getTime());
    }

    /* dayNum：上下多少天，可正负 */
    public static String addDays(String date, int dayNum) {
        SimpleDateFormat sdf_out = new SimpleDateFormat("yyyy-MM-dd");
        Date date_out;

        try {
            Date date_in = sdf_out.parse(date);
            Calendar calendar = Calendar.getInstance(); //获得一个日历的实例
            calendar.setTime(date_in); //初始化日历
            // The Calendar is lenient by default, so a DATE past the month's end rolls forward:
            // day 30 plus 5 in a 31-day month lands on day 4 of the next month, and negative
            // dayNum rolls back the same way.
            calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) + dayNum);

            // The format-then-parse round trip drops the time of day before the final format; a
            // parse failure of the input returns an empty string instead.
            date_out = sdf_out.parse(sdf_out.format(calendar.getTime()));
            return sdf_out.format(date_out);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static long parseToMillis(String date, String format){
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        // d starts as the current time, so an unparseable string returns the current time in
        // milliseconds instead of throwing.
        Date d = new Date();
        try {
            d = sdf.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return d.getTime();
    }

    public static String formatTime(long millis, String format) {
        Date date = new Date(millis);
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(date);
    }


    public static int getCurrentTimestamp(){
        // Epoch seconds from integer division of milliseconds by 1000, narrowed to int.
        return Long.valueOf(System.currentTimeMillis()/1000).intValue();
    }

    /* offset天数偏移量，不要就传0 */
    public static String getOffsetDate(int offset){
        Calendar calendar = Calendar.getInstance();
        // offset is in days from today: positive moves forward and negative moves back.
        // getDayOfMonth, getYear and getMonthOfYear apply the same shift before reading one field.
        if (offset != 0){
            calendar.add(Calendar.DAY_OF_YEAR, offset);
        }
        return dayFormat.format(calendar.getTime());
    }

    /* offset天数偏移量，不要就传0 */
    public static int getDayOfMonth(int offset){
        Calendar calendar = Calendar.getInstance();
        if (offset != 0){
            calendar.add(Calendar.DAY_OF_YEAR, offset);
        }
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    /* offset天数偏移量，不要就传0 */
    public static int getYear(int offset){
        Calendar calendar = Calendar.getInstance();
        if (offset != 0){
            calendar.add(Calendar.DAY_OF_YEAR, offset);
        }
        return calendar.get(Calendar.YEAR);
    }

    /* offset天数偏移量，不要就传0 */
    public static int getMonthOfYear(int offset){
        Calendar calendar = Calendar.getInstance();
        if (offset != 0){
            calendar.add(Calendar.DAY_OF_YEAR, offset);
        }
        // Calendar.MONTH is zero-based, so adding 1 gives 1 for January through 12 for December.
        return calendar.get(Calendar.MONTH) + 1;
    }

    /* 获取当前月 */
    public static String getCurrentMonth(){
        Calendar calendar = Calendar.getInstance();
        return monthFormat.format(calendar.getTime());
    }

    /* 获取星期偏移的起始日期，当前星期则传0 */
    public static String getWeekStartDate(int offset){
        // The offset first moves to a day in the target week, and setting DAY_OF_WEEK then picks
        // that week's Monday. Because the week starts on Monday, a Sunday maps back six days
        // instead of forward one. On a Wednesday with offset 0, the result is two days earlier.
        Calendar calendar = Calendar.getInstance();
        // 设置一周的起始是星期一
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        // 星期偏移
        calendar.add(Calendar.DATE, offset * 7);
        // 时分秒清零
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        // 定位到该周的星期一
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        return dayFormat.format(calendar.getTime());
    }

    /* 获取星期偏移的结束日期，当前星期则传0 */
    public static String getWeekEndDate(int offset){
        // With Monday as the first day, Sunday is the last day of the week, so on a Wednesday with
        // offset 0 this returns the date four days later.
        Calendar calendar = Calendar.getInstance();
        // 设置一周的起始是星期一
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        // 星期偏移
        calendar.add(Calendar.DATE, offset * 7);
        // 时分秒清零
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        // 定位到该周的星期日
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        return dayFormat.format(calendar.getTime());
    }

    /* 根据偏移量显示相对时间字符串 */
    public static String getRelativeDayLabel(int offset) {
        // 今天，昨天，前天，明天，后天，其余显示N天前/N天后
        if (offset == 0) {
            // 今天
            return "今天";
        } else if (offset == 1) {
            // 昨天
            return "昨天";
        } else if (offset == 2) {
            // 前天
            return "前天";
        } else if (offset == -1) {
            // 明天
            return "明天";
        } else if (offset == -2) {
            // 后天
            return "后天";
        } else if (offset > 0) {
            // 前天以前
            return offset + "天前";
        } else {
            // 后天以后
            return -offset + "天后";
        }
    }


    /* 将yyyy-MM-dd日期格式化为带星期的字符串，解析失败则原样返回 */
    public static String formatDateWithWeekday(String dateStr) {
        // E prints the weekday name in the device's default locale after the yyyy/MM/dd date.
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy/MM/dd E");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();
        try {
            date = sdf.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
            // Input that is not yyyy-MM-dd is returned unchanged.
            return  dateStr;
        }
        return sdf2.format(date);
    }

    /* 根据偏移量显示日期加星期字符串 */
    public static String formatOffsetDateWithWeekday(int offset) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd E");
        Date date = new Date();

        Calendar calendar = Calendar.getInstance(); //获得一个日历的实例
        calendar.setTime(date); //初始化日历
        // Here a positive offset means days in the future, the opposite of getRelativeDayLabel,
        // where positive means days ago.
        calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) + offset);
        Date date1 = null;

        try {
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy/MM/dd E");
            // Parsing its own formatted output yields midnight of the shifted day, and formatting
            // that again prints the same date and weekday.
            date1 = sdf1.parse(sdf1.format(calendar.getTime()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return sdf.format(date1);
    }
}
