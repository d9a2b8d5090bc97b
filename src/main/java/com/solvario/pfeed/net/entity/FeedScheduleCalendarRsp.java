/*
 * Holds a two-dimensional CalendarWeekDay array and a CalendarDateBean list as serializable
 * fields.
 */
package com.solvario.pfeed.net.entity;

import com.solvario.pfeed.model.CalendarDateBean;
import com.solvario.pfeed.model.CalendarWeekDay;

import java.io.Serializable;
import java.util.ArrayList;

public class FeedScheduleCalendarRsp implements Serializable {
    public CalendarWeekDay[][] week_days;
    public ArrayList<CalendarDateBean> date_items;
}
