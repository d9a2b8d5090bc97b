/*
 * Serializable wrapper around one FeedFoodDetailBean in the food field.
 */
package com.solvario.pfeed.net.entity;

import com.solvario.pfeed.model.FeedFoodDetailBean;

import java.io.Serializable;

public class FeedFoodDetailRsp implements Serializable {
    public FeedFoodDetailBean food;
}
