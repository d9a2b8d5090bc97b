/*
 * Holds two FoodPriceBean lists, one for foods and one for nutritions.
 */
package com.solvario.pfeed.net.entity;

import com.solvario.pfeed.model.FoodPriceBean;

import java.io.Serializable;
import java.util.ArrayList;

public class FoodPriceListRsp implements Serializable {
    public ArrayList<FoodPriceBean> foods;
    public ArrayList<FoodPriceBean> nutritions;
}
