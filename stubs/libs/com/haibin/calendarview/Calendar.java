// Stand-in for haibin CalendarView's Calendar (not served by Maven Central): one day (month 1-12).
package com.haibin.calendarview;

import java.util.TimeZone;

/**
 * Holds only a year, month (1-12) and day; getWeek and differ go through a cleared UTC
 * java.util.Calendar, and order, equality and hash all use year*10000+month*100+day (2024-3-5
 * gives 20240305).
 */
public class Calendar implements Comparable<Calendar> {
    private int year, month, day;

    public int getYear() { return year; }
    public void setYear(int year) { this.year = year; }
    public int getMonth() { return month; }
    public void setMonth(int month) { this.month = month; }
    public int getDay() { return day; }
    public void setDay(int day) { this.day = day; }

    static Calendar of(int year, int month, int day) {
        Calendar c = new Calendar();
        c.year = year;
        c.month = month;
        c.day = day;
        return c;
    }

    /** 0 for Sunday up to 6 for Saturday. */
    public int getWeek() {
        return utc().get(java.util.Calendar.DAY_OF_WEEK) - 1;
    }

    /** Days from other to this day: positive when this day is later. */
    public int differ(Calendar other) {
        return (int) ((utc().getTimeInMillis() - other.utc().getTimeInMillis()) / 86400000L);
    }

    private java.util.Calendar utc() {
        java.util.Calendar c = java.util.Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        c.clear();
        c.set(year, month - 1, day);
        return c;
    }

    @Override
    public int compareTo(Calendar o) {
        return Integer.compare(year * 10000 + month * 100 + day, o.year * 10000 + o.month * 100 + o.day);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Calendar && compareTo((Calendar) o) == 0;
    }

    @Override
    public int hashCode() {
        return year * 10000 + month * 100 + day;
    }

    @Override
    public String toString() {
        return year + "-" + month + "-" + day;
    }
}
