/*
 * Serializable nutrition category with tips and its list of nutrition foods.
 */
package com.solvario.pfeed.model;

import java.io.Serializable;
import java.util.ArrayList;

public class NutritionCategoryBean implements Serializable {
    public int id;
    public String title;
    public String tips;
    public ArrayList<NutritionFoodBean> foods;
}
