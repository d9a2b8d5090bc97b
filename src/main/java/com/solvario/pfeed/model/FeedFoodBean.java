/*
 * One selectable food with icon, unit, category, display order and user id. Two flags control
 * whether attributes and suggestions are shown.
 */
package com.solvario.pfeed.model;

import java.io.Serializable;

public class FeedFoodBean implements Serializable {
    public int id;
    public String title;
    public String icon_url;
    public String unit;
    public int category_id;
    public boolean show_attrs; //是否具有营养属性
    public boolean show_suggest; //是否给出建议
    public int order_index;
    public int user_id;
}
