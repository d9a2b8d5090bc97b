/*
 * Event category tree. sub_categories reuses this type. The two flags mark weight and bill
 * categories, and user_id is kept with each node.
 */
package com.solvario.pfeed.model;

import java.io.Serializable;
import java.util.ArrayList;

public class EventCategoryBean implements Serializable {
    public int id;
    public String title;
    public boolean is_weight; //是否是体重分类
    public boolean is_bill;   //是否是账单分类
    public int user_id;
    /**
     * Null until assigned, so a leaf may have null here rather than an empty list.
     */
    public ArrayList<EventCategoryBean> sub_categories;
}
