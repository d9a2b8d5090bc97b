/*
 * Wraps one CustomNutritionBean, though its field is named food.
 */
package com.solvario.pfeed.net.entity;

import com.solvario.pfeed.model.CustomNutritionBean;

import java.io.Serializable;

public class CustomNutritionDetailRsp implements Serializable {
    public CustomNutritionBean food;
}
