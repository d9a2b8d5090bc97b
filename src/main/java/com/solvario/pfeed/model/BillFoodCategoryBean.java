/*
 * Bill breakdown by food category: amount, unit, money amount and percentage per category.
 */
package com.solvario.pfeed.model;

import java.io.Serializable;
import java.util.ArrayList;

public class BillFoodCategoryBean implements Serializable {
    public int id;
    public String title;
    public String icon_url;
    public float volume;
    public String unit;
    public float amount;
    public float percentage;

    /**
     * Children reuse this type, so categories can nest to any depth. The field has no initializer
     * and is null until assigned.
     */
    public ArrayList<BillFoodCategoryBean> sub_categories;
}
