/*
 * Editable cookbook detail: visibility, title, images, days and weight totals, category and
 * attribute breakdowns, feed foods and nutrition items.
 */
package com.solvario.pfeed.model;

import java.io.Serializable;
import java.util.ArrayList;

public class CookbookDetailBean implements Serializable {
    public int id;
    public int cook_kind;
    public boolean is_public;
    public String title;
    public String brief;
    public String image_url;
    public float days_count;
    public int food_total_weight;
    /**
     * A second int weight total, held beside food_total_weight.
     */
    public int refer_total_weight;
    public ArrayList<CookbookFoodCategoryBean> feed_food_categories;
    public ArrayList<CookbookFoodAttrBean> feed_food_attrs;
    public ArrayList<CookbookFoodItemBean> feed_foods;
    /**
     * Unlike CookbookBean, nutrition items here use CookbookNutritionItemBean, which adds
     * show_suggest.
     */
    public ArrayList<CookbookNutritionItemBean> nutrition_foods;

    public int feed_percentage_id; //配比表id
    public int food_sort_kind;

    public boolean has_image; //是否传过图片
}
