/*
 * Serializable stock-out record with a note, a date and separate nutrition and food lists.
 */
package com.solvario.pfeed.model;

import java.io.Serializable;
import java.util.ArrayList;

//出库记录
public class OutstockRecordBean implements Serializable {
    public int id;
    public String note;
    public String date;
    public ArrayList<NutritionStockBean> nutritions;
    public ArrayList<FoodStockBean> foods;
}
