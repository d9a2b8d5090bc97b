/*
 * One calendar record entry with title, colour, amount and unit. The boolean food flag tells food
 * entries apart from the rest.
 */
package com.solvario.pfeed.model;

import java.io.Serializable;

public class CalendarRecordItem implements Serializable {
    public String title;
    public String color;
    public float volume;
    public String unit;
    public boolean food;
}
