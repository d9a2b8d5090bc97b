/*
 * Cost summary for a cookbook. It holds day and weight totals, per-day and total prices split into
 * food and nutrition, bill count, pet avatars and names, a category breakdown and priced item
 * lists.
 */
package com.solvario.pfeed.model;

import java.io.Serializable;
import java.util.ArrayList;

public class CookbookBillBean implements Serializable {

    public int id;
    public String brief;
    public String time;
    public String cookbook_title;

    public int total_days_count;
    public int total_food_weight;
    /**
     * Each price and cost is a plain float taken from the data. No field here is computed from the
     * others.
     */
    public float per_day_price;
    public float food_per_day_price;
    public float nutrition_per_day_price;
    public float total_cost;
    public float food_cost;
    public float nutrition_cost;
    public int bills_count;

    public float food_avg_price;

    public ArrayList<String> pets_avatar;
    public ArrayList<String> pets_name;

    /**
     * Per-category totals as a tree of BillFoodCategoryBean.
     */
    public ArrayList<BillFoodCategoryBean> food_category_stat;
    public ArrayList<FoodPriceBean> food_items;
    public ArrayList<FoodPriceBean> nutrition_items;
}
