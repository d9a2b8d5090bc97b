/*
 * Serializable stock entry for one food, carrying its category details and one derived helper.
 */
package com.solvario.pfeed.model;

import java.io.Serializable;

public class FoodStockBean implements Serializable {
    public int id;
    public int food_id;
    public String image_url;
    public String title;
    public String unit;
    public int origin_volume;
    /**
     * The original and current volume are both int, so stock counts here are whole numbers.
     */
    public int volume;
    public float price;
    public int category_id;
    public String category_title;
    public int category_sort;

    /**
     * Returns the first char of category_title, e.g. "Meat" gives "M"; the title must be non-null
     * and non-empty, or substring throws.
     */
    public String shortCategory() {
        return category_title.substring(0, 1);
    }
}
