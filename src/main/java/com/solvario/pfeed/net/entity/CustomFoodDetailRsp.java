/*
 * Serializable wrapper around one CustomFoodBean stored in the field named food.
 */
package com.solvario.pfeed.net.entity;

import com.solvario.pfeed.model.CustomFoodBean;

import java.io.Serializable;

public class CustomFoodDetailRsp implements Serializable {
    public CustomFoodBean food;
}
