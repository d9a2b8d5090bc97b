/*
 * One reminder: date and time, repeat kind and interval, formatted time, week and clock strings,
 * title with and without pet, category, note and a passed flag.
 */
package com.solvario.pfeed.model;

import java.io.Serializable;

public class EventRemindBean implements Serializable {
    public int id;
    public String date;
    public String time;
    /**
     * repeat_kind and repeat_interval are plain ints, and nothing in this class checks them.
     */
    public int repeat_kind;
    public int repeat_interval;
    public String format_time;
    public String clock_time;
    public String title;
    public String title_with_pet;
    public int category_id;
    public String category_title;
    public String category_icon_url;

    public int sub_category_id;
    public String note;

    /**
     * A primitive boolean, so it reads false when the data leaves it out.
     */
    public boolean passed;

    public String format_week;
}
