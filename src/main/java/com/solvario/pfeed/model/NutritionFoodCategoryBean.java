/*
 * Serializable nutrition group with a group name, an icon and a list of feed foods.
 */
package com.solvario.pfeed.model;

import java.io.Serializable;
import java.util.ArrayList;

//营养品分组
public class NutritionFoodCategoryBean implements Serializable {
    public int id;
    public String title;
    public String group_name;
    public String icon_url;
    public ArrayList<FeedFoodBean> foods;
}
