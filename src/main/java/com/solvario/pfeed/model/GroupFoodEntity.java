package com.solvario.pfeed.model;

import java.util.ArrayList;

/**
 * Row model for a grouped food list; the flags control header display, expansion and edit mode.
 */
public class GroupFoodEntity {
    public String groupName;//分组名称

    public String groupIcon;//分组图标

    public boolean showGroup = false;//是否展示组行

    public boolean isSelect = false;//是否已选择

    /**
     * Meaning depends on needExpand and, when customAttrDesc is on, on whether the description is
     * clickable.
     */
    public boolean isExpand = false;//展开全部： 根据needExpand决定展开首行还是全部

    public boolean isEditable = false;//可编辑： 显示在编辑模式，可给人自行编辑

    public boolean needExpand = true;//是否展开全部： 是否只展开首个属性值

    public boolean customAttrDesc = false;//自定义属性描述：开启时使用isExpand作为描述是否可点击的状态

    public boolean showAddBtn = false;//显示添加按钮：开启时代表是另外的样式，添加成本或新增食物项

    public boolean isNutrition = false;//是否是营养品： 营养品将不显示显示倍数

    public FeedFoodBean food;//食物

    public String unit;//用户自定义的单位

    public ArrayList<FoodAttrBean> attrs;//属性

}
