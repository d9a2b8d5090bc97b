/*
 * Cookbook summary: kind, title, brief, two image links, days count, total food weight, and
 * separate lists of feed foods and nutrition foods.
 */
package com.solvario.pfeed.model;

import java.io.Serializable;
import java.util.ArrayList;

public class CookbookBean implements Serializable {
    public int id;
    public int cook_kind;
    public String title;
    public String brief;
    public String image_url;
    public String detail_image_url;
    public float days_count;
    public int food_total_weight;
    public ArrayList<CookbookFoodItemBean> feed_foods;
    /**
     * Both lists use CookbookFoodItemBean and are null until assigned.
     */
    public ArrayList<CookbookFoodItemBean> nutrition_foods;
}
