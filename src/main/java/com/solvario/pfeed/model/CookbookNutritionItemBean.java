/*
 * One nutrition item in a cookbook detail, with title, icon, amount, unit and a show_suggest flag.
 */
package com.solvario.pfeed.model;

import java.io.Serializable;

public class CookbookNutritionItemBean implements Serializable {
    public int id;
    public String title;
    public String icon_url;
    public float volume;
    public String unit;
    public boolean show_suggest;
}
