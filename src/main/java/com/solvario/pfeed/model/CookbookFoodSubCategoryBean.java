/*
 * Leaf level under CookbookFoodCategoryBean: title, amount, unit and percentage, with no further
 * children.
 */
package com.solvario.pfeed.model;

import java.io.Serializable;

public class CookbookFoodSubCategoryBean implements Serializable {
    public int id;
    public String title;
    public float volume;
    public String unit;
    public float percentage;
}
