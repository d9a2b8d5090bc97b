/*
 * Serializable feeding record with its date, time, kind, optional image, linked plan and the foods
 * used.
 */
package com.solvario.pfeed.model;

import java.io.Serializable;
import java.util.ArrayList;

//喂食记录
public class PetFeedRecordBean implements Serializable {
    public String date;
    public String date_value;
    public String feed_time;//喂食时间
    public int id;
    public String kind;//喂食种类
    public int kind_value;
    public String brief;
    public String image_url;
    /**
     * Has_image is its own flag; nothing here ties it to image_url being set.
     */
    public boolean has_image;
    /**
     * Links to a plan through feed_plan_id and carries its title, copied as it stands.
     */
    public int feed_plan_id;
    public String feed_plan_title;
    public ArrayList<FeedRecordFoodItemBean> feed_foods;
    public ArrayList<FeedRecordFoodItemBean> nutrition_foods;
    public ArrayList<FoodAttrBean> feed_food_attrs;
    /**
     * Total weight is an int and is not computed from the food lists here.
     */
    public int food_total_weight;
}
