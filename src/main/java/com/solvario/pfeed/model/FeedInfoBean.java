/*
 * Two daily figures kept together: food weight per day and calories per day.
 */
package com.solvario.pfeed.model;

import java.io.Serializable;

public class FeedInfoBean implements Serializable {
    public float food_weight_per_day;
    public float calory_per_day;
}
