/*
 * One date in a feeding schedule with time and weekday text, the meals assigned that day, and an
 * int volume and count.
 */
package com.solvario.pfeed.model;

import java.io.Serializable;
import java.util.ArrayList;

public class FeedScheduleAssignDateBean implements Serializable {
    public String date;
    public String time;
    public String wday;

    /**
     * Both counters start at 0 and are ints, so fractional volumes are cut off.
     */
    public int volume = 0;

    public ArrayList<FeedScheduleAssignMealBean> meals;

    public int count = 0;
}
