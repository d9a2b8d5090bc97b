/*
 * A group of foods inside a food category, with icon, title, custom flag and its foods.
 */
package com.solvario.pfeed.model;

import java.io.Serializable;
import java.util.ArrayList;

public class FeedFoodGroupBean implements Serializable {
    public int id;
    public String icon_url;
    public String title;
    public boolean is_custom;
    public ArrayList<FeedFoodBean> foods;

    /**
     * Camel-case, unlike the other fields, so it is not filled under a snake_case key.
     */
    public String shortTitle;
}
