/*
 * Carries one int total food weight, which reads 0 if unset.
 */
package com.solvario.pfeed.net.entity;

import java.io.Serializable;

public class FoodStockWeightRsp implements Serializable {
    public int total_food_weight;
}
