/*
 * A feeding schedule: date range, days count, pet kind, per-day weight, total, meal, assigned and
 * unassigned weights, the dates assigned so far, and the nutrition and feed food stocks.
 */
package com.solvario.pfeed.model;

import java.io.Serializable;
import java.util.ArrayList;

public class FeedScheduleDetailBean implements Serializable {
    public int id;

    public String begin_date;
    public String end_date;
    public int days_count;
    public int pet_kind;

    public String time;
    public int perday_weight;

    /**
     * All weights are ints taken from the data. Nothing here checks that assigned plus unassigned
     * equals the total.
     */
    public int total_weight;
    public int meal_weight;
    public int assign_weight;
    public int un_assign_weight;

    public ArrayList<FeedScheduleAssignDateBean> assign_items_data;
    public ArrayList<FeedScheduleFoodBean> nutrition_foods_data;
    public ArrayList<FeedScheduleFoodBean> feed_foods_data;

}
