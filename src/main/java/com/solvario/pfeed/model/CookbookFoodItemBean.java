/*
 * One food in a cookbook: list position, category, amount and unit, a separate attr_bone value and
 * an icon link.
 */
package com.solvario.pfeed.model;

import java.io.Serializable;

public class CookbookFoodItemBean implements Serializable {
    public int id;
    public int order_index;
    public String title;
    public int category_id;
    public String unit;
    public float volume;
    public float attr_bone;
    public String icon_url;
}
