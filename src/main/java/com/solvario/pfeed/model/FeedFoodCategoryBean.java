/*
 * Top food category that holds groups. Each FeedFoodGroupBean in turn holds FeedFoodBean entries,
 * giving three levels.
 */
package com.solvario.pfeed.model;

import java.io.Serializable;
import java.util.ArrayList;

public class FeedFoodCategoryBean implements Serializable {
    public int id;
    public String title;
    public String icon_url;
    public boolean is_custom;

    public ArrayList<FeedFoodGroupBean> groups;
}
