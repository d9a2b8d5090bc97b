/*
 * One row of a cookbook list. It holds author and pet details, title and date, like and collect
 * state with counts, total weight, and feed and nutrition foods.
 */
package com.solvario.pfeed.model;

import java.io.Serializable;
import java.util.ArrayList;

public class CookbookListBean implements Serializable {
    public int id;
    public int user_id;
    public int cook_kind;
    public String user_name;
    public String user_avatar;
    public int pet_kind;
    public String pet_info;

    public String title;
    public String date;
    /**
     * Each boolean is held beside its count, and the code never syncs the two.
     */
    public boolean is_like;
    public boolean is_collect;
    public int collect_count;
    public int like_count;
    public int comment_count;

    public int food_total_weight;
    /**
     * Both lists share CookbookFoodItemBean and are null until assigned.
     */
    public ArrayList<CookbookFoodItemBean> feed_foods;
    public ArrayList<CookbookFoodItemBean> nutrition_foods;
}
