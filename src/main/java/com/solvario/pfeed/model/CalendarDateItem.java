/*
 * One item on a calendar date: meal number, title, background and font colour strings, and an
 * amount with its unit.
 */
package com.solvario.pfeed.model;

import java.io.Serializable;

public class CalendarDateItem implements Serializable {
    public int meal;
    public String title;
    public String color;
    public String font_color;
    public float volume;
    public String unit;
}
