/*
 * Holds float totals and two FoodPriceBean lists, foods and nutritions, which share one element
 * type.
 */
package com.solvario.pfeed.net.entity;

import com.solvario.pfeed.model.FoodPriceBean;

import java.io.Serializable;
import java.util.ArrayList;

public class StockFoodPriceRsp implements Serializable {

    public float total_amount;
    public String title;
    public float food_amount;
    public float nutrition_amount;
    /**
     * The weight is an int while the amounts are floats.
     */
    public int food_weight;
    public ArrayList<FoodPriceBean> foods;
    public ArrayList<FoodPriceBean> nutritions;
}
