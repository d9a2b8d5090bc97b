/*
 * Serializable feeding schedule over a date range, holding a day count, total weight, per-date
 * assignments and the feed and nutrition foods.
 */
package com.solvario.pfeed.model;

import java.io.Serializable;
import java.util.ArrayList;

public class PetFeedScheduleBean implements Serializable {
    public int id;
    /**
     * The day count is stored as given and is not derived from begin_date and end_date.
     */
    public int days_count;
    public String begin_date;
    public String end_date;
    public int total_weight;
    public String time;
    public ArrayList<FeedScheduleAssignDateBean> assign_items_data;
    public ArrayList<FeedScheduleFoodBean> feed_foods_data;
    public ArrayList<FeedScheduleFoodBean> nutrition_foods_data;
}
