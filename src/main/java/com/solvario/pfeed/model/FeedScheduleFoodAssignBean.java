/*
 * Working state for assigning one food to a meal. It holds several volume figures, the meal, date
 * and time, and selection and visibility flags.
 */
package com.solvario.pfeed.model;

import java.io.Serializable;

public class FeedScheduleFoodAssignBean implements Serializable {
    public int food_id;
    /**
     * Every volume starts at 0, and the class does not compute remain_volume from the others.
     */
    public float volume = 0;
    public float meal_volume = 0;
    public float assign_volume = 0;
    public float remain_volume = 0;
    public float food_volume = 0;

    public int meal = 0;

    /**
     * Both flags start false.
     */
    public boolean is_select = false;
    public boolean show = false;
    public String time;
    public String date;
}
