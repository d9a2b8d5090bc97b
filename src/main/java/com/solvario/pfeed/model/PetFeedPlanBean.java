/*
 * Serializable feeding plan with raw and formatted dates, status, weight, percent and separate
 * feed and nutrition food lists.
 */
package com.solvario.pfeed.model;

import java.io.Serializable;
import java.util.ArrayList;

//喂养计划
public class PetFeedPlanBean implements Serializable {
    public int id;
    public String title;
    public String select_title;
    public String begin_date;
    public String end_date;
    public String format_begin_date;
    public String format_end_date;
    /**
     * Status and status_name are independent fields; nothing here derives one from the other or
     * keeps them consistent.
     */
    public int status;
    public int feed_weight;
    public float percent;
    public String note;
    public ArrayList<FeedPlanFoodItemBean> feed_foods;
    public ArrayList<FeedPlanFoodItemBean> nutrition_foods;
    public String status_name;
    /**
     * Plan_weight sits beside feed_weight as a separate int, with no relation enforced here.
     */
    public int plan_weight;
}
