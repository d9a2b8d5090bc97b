/*
 * Serializable year totals: day and bill counts, total and per-day amounts split into food and
 * nutrition, total weight and average food price.
 */
package com.solvario.pfeed.model;

import java.io.Serializable;

//年统计
public class YearStatBean implements Serializable {
    /**
     * Counts are ints and money values are floats; none are computed here, so the per-day figures
     * stay as supplied.
     */
    public int total_days_count;
    public float total_amount;
    public float total_food_amount;
    public float total_nutrition_amount;
    public int bills_count;
    public float total_weight;
    public float per_day_price;
    public float food_per_day_price;
    public float nutrition_per_day_price;
    public float food_avg_price;
}
