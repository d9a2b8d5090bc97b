/*
 * Groups the calendar items of one date string. The list is null until assigned.
 */
package com.solvario.pfeed.model;

import java.io.Serializable;
import java.util.ArrayList;

public class CalendarDateBean implements Serializable {
    public String date;
    public ArrayList<CalendarDateItem> items;
}
