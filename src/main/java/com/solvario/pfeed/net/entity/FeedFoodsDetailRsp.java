/*
 * Serializable wrapper for a list of FeedFoodDetailBean items, null until assigned.
 */
package com.solvario.pfeed.net.entity;

import com.solvario.pfeed.model.FeedFoodDetailBean;

import java.io.Serializable;
import java.util.ArrayList;

public class FeedFoodsDetailRsp implements Serializable {
    public ArrayList<FeedFoodDetailBean> foods;
}
