/*
 * One food line in a feeding plan. percent is a ready-made string, while both weights are floats.
 */
package com.solvario.pfeed.model;

import java.io.Serializable;

public class FeedPlanFoodItemBean implements Serializable {
    public int id;
    public String title;
    public String icon_url;

    public float feed_weight; //总鲜食重量
    public String percent; //占比
    public String unit;
    public float plan_weight; //配方表中重量
}
