/*
 * Serializable holder of the same count, weight and weight_unit totals as
 * PetFeedRecordCategoryStatRsp, followed by four lists.
 */
package com.solvario.pfeed.net.entity;

import com.solvario.pfeed.model.FeedRecordFoodStatItemBean;
import com.solvario.pfeed.model.FeedRecordNutritionStatItemBean;
import com.solvario.pfeed.model.FoodAttrBean;

import java.io.Serializable;
import java.util.ArrayList;

public class PetFeedRecordFoodStatRsp implements Serializable {

    public int total_count;
    public float total_weight;
    public String weight_unit;
    /**
     * These two lists share the element type FeedRecordFoodStatItemBean but are separate fields,
     * so filling one leaves the other null.
     */
    public ArrayList<FeedRecordFoodStatItemBean> feed_food_stat;
    public ArrayList<FeedRecordFoodStatItemBean> feed_food_chart_stat;
    public ArrayList<FoodAttrBean> food_attr_stat;
    public ArrayList<FeedRecordNutritionStatItemBean> nutrition_food_stat;

}
