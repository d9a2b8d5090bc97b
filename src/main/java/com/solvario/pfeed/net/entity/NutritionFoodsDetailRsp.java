/*
 * Serializable holder for a foods list of NutritionFoodDetailBean items, left null until assigned.
 */
package com.solvario.pfeed.net.entity;

import com.solvario.pfeed.model.NutritionFoodDetailBean;

import java.io.Serializable;
import java.util.ArrayList;

public class NutritionFoodsDetailRsp implements Serializable {

    public ArrayList<NutritionFoodDetailBean> foods;

}
