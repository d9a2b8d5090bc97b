/*
 * Serializable holder whose only field is a list of NutritionFoodCategoryBean categories, left
 * null until assigned.
 */
package com.solvario.pfeed.net.entity;

import com.solvario.pfeed.model.NutritionFoodCategoryBean;

import java.io.Serializable;
import java.util.ArrayList;

public class NutritionFoodListRsp implements Serializable {

    public ArrayList<NutritionFoodCategoryBean> categories;

}
