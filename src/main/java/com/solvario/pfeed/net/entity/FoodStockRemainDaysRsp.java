/*
 * Describes a cookbook with a title, a float days count and int weights, alongside cookbook and
 * other food and nutrition lists and a stock weight.
 */
package com.solvario.pfeed.net.entity;

import com.solvario.pfeed.model.FoodStockCookbookBean;
import com.solvario.pfeed.model.FoodStockOtherBean;

import java.io.Serializable;
import java.util.ArrayList;

public class FoodStockRemainDaysRsp implements Serializable {
    public String cookbook_title;
    /**
     * Float, unlike the int weights beside it, so a fractional day count fits.
     */
    public float cookbook_days_count;
    public int cookbook_weight;
    public int cookbook_weight_perday;
    public ArrayList<FoodStockCookbookBean> foods;
    public ArrayList<FoodStockCookbookBean> nutritions;
    public ArrayList<FoodStockOtherBean> other_foods;
    public ArrayList<FoodStockOtherBean> other_nutritions;
    public int stock_weight;
}
