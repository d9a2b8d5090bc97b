/*
 * Serializable nutrition stock entry for a food, holding its original and current volume as
 * floats.
 */
package com.solvario.pfeed.model;

import java.io.Serializable;

public class NutritionStockBean implements Serializable {
    public int id;
    public int food_id;
    public String image_url;
    public String title;
    public String unit;
    /**
     * Unlike FoodStockBean's int volumes, these are floats, so fractional quantities survive.
     */
    public float origin_volume;
    public float volume;
    public float price;
}
