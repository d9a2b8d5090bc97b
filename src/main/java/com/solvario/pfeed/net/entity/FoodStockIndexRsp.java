/*
 * Holds food and nutrition stock lists with three totals: a float amount, plus an int count and an
 * int weight.
 */
package com.solvario.pfeed.net.entity;

import com.solvario.pfeed.model.FoodStockBean;
import com.solvario.pfeed.model.NutritionStockBean;

import java.io.Serializable;
import java.util.ArrayList;

public class FoodStockIndexRsp implements Serializable {
    public ArrayList<FoodStockBean> foods;
    public ArrayList<NutritionStockBean> nutritions;
    public float total_amount;
    public int total_food_count;
    public int total_food_weight;
}
