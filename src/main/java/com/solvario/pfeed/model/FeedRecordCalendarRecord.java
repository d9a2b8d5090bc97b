/*
 * Calendar entries for one day number, split into a food list and a category list of
 * CalendarRecordItem.
 */
package com.solvario.pfeed.model;

import java.io.Serializable;
import java.util.ArrayList;

public class FeedRecordCalendarRecord implements Serializable {
    public int day;
    public ArrayList<CalendarRecordItem> foods;
    public ArrayList<CalendarRecordItem> categories;
}
