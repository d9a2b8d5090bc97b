/*
 * Serializable grouping for nutrition items, whose showGroup and isSelect flags both start false.
 */
package com.solvario.pfeed.model;

import java.util.ArrayList;

public class GroupNutritionEntity {
    public String groupName;//分组名称

    public String groupIcon;//分组图标

    public boolean showGroup = false;//是否展示组行

    public boolean isSelect = false;//是否已选择

    public FeedFoodBean food;//食物

    /**
     * A null list until it is assigned; no list is created here.
     */
    public ArrayList<FoodAttrBean> attrs;//属性
}
