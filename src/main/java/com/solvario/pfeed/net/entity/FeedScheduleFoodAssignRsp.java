/*
 * Holds one food bean, a meals_count integer and a list of assignment items for that food.
 */
package com.solvario.pfeed.net.entity;

import com.solvario.pfeed.model.FeedScheduleFoodAssignBean;
import com.solvario.pfeed.model.FeedScheduleFoodBean;

import java.io.Serializable;
import java.util.ArrayList;

public class FeedScheduleFoodAssignRsp implements Serializable {
    public FeedScheduleFoodBean food;
    public int meals_count; //每天磨x餐
    public ArrayList<FeedScheduleFoodAssignBean> items;
}
