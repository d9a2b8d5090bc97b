/*
 * Serializable nutrition detail with its unit, icon, category id, attribute list and a suggestion
 * flag.
 */
package com.solvario.pfeed.model;

import java.io.Serializable;
import java.util.ArrayList;

//营养品详情
public class NutritionFoodDetailBean implements Serializable {
    public int id;
    public String title;
    public String unit;
    public String icon_url;
    public int category_id;//营养品的分类id
    public ArrayList<FoodAttrBean> attrs;
    /**
     * The flag defaults to false when never set.
     */
    public boolean show_suggest;
}
