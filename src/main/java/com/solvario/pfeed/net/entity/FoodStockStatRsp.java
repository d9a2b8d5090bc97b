/*
 * Holds count and weight totals, a weight unit, two FeedRecordFoodStatItemBean lists and a
 * category stat list.
 */
package com.solvario.pfeed.net.entity;

import com.solvario.pfeed.model.CookbookFoodCategoryBean;
import com.solvario.pfeed.model.FeedRecordFoodStatItemBean;

import java.io.Serializable;
import java.util.ArrayList;

public class FoodStockStatRsp implements Serializable {
    public int total_count;
    /**
     * Float here, so fractional totals survive, while other stock responses hold weights as int.
     */
    public float total_weight;
    public String weight_unit;
    public ArrayList<FeedRecordFoodStatItemBean> food_stat;
    public ArrayList<CookbookFoodCategoryBean> category_stat;
    public ArrayList<FeedRecordFoodStatItemBean> food_chart_stat;
}
