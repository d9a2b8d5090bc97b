/*
 * Food category for feeding. It holds a percentage, its subcategories, suggest text and tips, and
 * a flag for the required nutrient category.
 */
package com.solvario.pfeed.model;

import java.io.Serializable;
import java.util.ArrayList;

public class FeedCategoryBean implements Serializable {
    public int id;
    public String title;
    public String icon_url;
    public boolean is_bone; //是否是必要营养素分类
    public float percentage;
    /**
     * Null until assigned.
     */
    public ArrayList<SubFeedCategoryBean> sub_categories;
    public String suggest; //分类建议
    public String tips;
}
