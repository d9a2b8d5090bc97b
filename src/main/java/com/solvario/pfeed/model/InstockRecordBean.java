/*
 * Serializable stock-in record with totals, a note, a date and separate nutrition and food stock
 * lists.
 */
package com.solvario.pfeed.model;

import java.io.Serializable;
import java.util.ArrayList;

public class InstockRecordBean implements Serializable {
    public int id;
    public float total_amount;
    /**
     * The total weight is an int, while total_amount is a float.
     */
    public int total_weight;
    public String note;
    public String date;
    public ArrayList<NutritionStockBean> nutritions;
    public ArrayList<FoodStockBean> foods;
}
