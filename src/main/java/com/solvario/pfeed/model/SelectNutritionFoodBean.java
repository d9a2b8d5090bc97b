/*
 * Serializable selectable nutrition food holding an id, a title and an icon.
 */
package com.solvario.pfeed.model;

import java.io.Serializable;

public class SelectNutritionFoodBean implements Serializable {
    public int id;
    public String title;
    public String icon_url;
}
