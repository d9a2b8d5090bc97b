/*
 * Serializable stock projection for a cookbook, pairing raw volume and days with preformatted
 * display strings.
 */
package com.solvario.pfeed.model;

import java.io.Serializable;

public class FoodStockCookbookBean implements Serializable {
    public int id;
    public float volume;
    public float days;
    public String format_volume;
    public String category_title;
    public String remain_days;
    public String title;
}
