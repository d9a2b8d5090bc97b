/*
 * Full food detail: icon, title, attr_bone, unit, category id and title, order, and a list of
 * FoodAttrBean attributes.
 */
package com.solvario.pfeed.model;

import java.io.Serializable;
import java.util.ArrayList;

public class FeedFoodDetailBean implements Serializable {
    public int id;
    public String icon_url;
    public String title;

    public float attr_bone = 0;

    public String unit;
    public int category_id;
    public String category_title;

    public int order_index;
    public ArrayList<FoodAttrBean> attrs;

    /**
     * Returns the first UTF-16 character of category_title, so "Meat" gives "M". A null title
     * throws NullPointerException and an empty one throws StringIndexOutOfBoundsException.
     */
    public String shortCategory(){
        return category_title.substring(0, 1);
    }
}
