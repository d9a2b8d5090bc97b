/*
 * Serializable holder pairing a numeric id with a title for a food category.
 */
package com.solvario.pfeed.model;

import java.io.Serializable;

public class FoodCategoryBean implements Serializable {
    public int id;
    public String title;
}
