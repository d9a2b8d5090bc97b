/*
 * Serializable record of one priced food entry, linking its own id to a food through food_id.
 */
package com.solvario.pfeed.model;

import java.io.Serializable;

public class FoodPriceBean implements Serializable {
    public int id;
    public int food_id;
    public String image_url;
    public String title;
    /**
     * Amount, volume and price are floats, so fractional values are kept.
     */
    public float amount;
    public float volume;
    public String unit;
    public float price;
    public String note;
}
