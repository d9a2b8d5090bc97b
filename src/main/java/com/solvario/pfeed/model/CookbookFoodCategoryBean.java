/*
 * Category of a cookbook's foods with icon, amount, unit and percentage. Its breakdown into
 * subcategories is null until assigned.
 */
package com.solvario.pfeed.model;

import java.io.Serializable;
import java.util.ArrayList;

public class CookbookFoodCategoryBean implements Serializable {
    public int id;
    public String title;
    public String icon_url;
    public float volume;
    public String unit;
    public float percentage;

    public ArrayList<CookbookFoodSubCategoryBean> sub_categories;
}
