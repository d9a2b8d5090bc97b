/*
 * One recorded meal: total weight, brief, date, meal number, linked feed record id, and the foods
 * and nutrition items it used.
 */
package com.solvario.pfeed.model;

import java.io.Serializable;
import java.util.ArrayList;

public class FeedScheduleMealBean implements Serializable {

    public int id;
    public int total_weight;
    public String brief;
    public String date;
    public int meal = 0;
    /**
     * Starts at 0, which the fields alone cannot tell apart from a real id of 0.
     */
    public int feed_record_id = 0;
    public ArrayList<FeedRecordFoodItemBean> foods_data;
    public ArrayList<FeedRecordFoodItemBean> nutritions_data;

}
