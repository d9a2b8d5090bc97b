/*
 * Pairs a day label with a date string, both kept as text.
 */
package com.solvario.pfeed.model;

import java.io.Serializable;

public class CalendarWeekDay implements Serializable {
    public String day;
    public String date;
}
