/*
 * Serializable stock summary holding a raw volume alongside its preformatted text.
 */
package com.solvario.pfeed.model;

import java.io.Serializable;

public class FoodStockOtherBean implements Serializable {
    public float volume;
    public String format_volume;
    public String category_title;
    public String title;
}
