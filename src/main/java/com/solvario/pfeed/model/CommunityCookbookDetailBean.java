/*
 * Full view of a shared cookbook. It holds author and pet details, like, collect and comment state
 * with counts, share data, and foods and nutrition items with category and attribute breakdowns.
 */
package com.solvario.pfeed.model;

import java.io.Serializable;
import java.util.ArrayList;

public class CommunityCookbookDetailBean implements Serializable {
    public int id;
    public String user_name;
    public String user_avatar;
    public float days_count;
    public String date;
    public String pet_info;
    public int user_id;
    public int cook_kind;
    public String title;
    public int pet_kind;
    /**
     * Each boolean sits beside its count. They are separate fields, so they agree only as far as
     * the data makes them.
     */
    public boolean is_collect;
    public boolean is_like;
    public int collect_count;
    public int like_count;
    public int comment_count;

    /**
     * A boolean flag kept beside the nested meaty_app record. Either one can be set without the
     * other.
     */
    public boolean jump_meaty;
    public MeatyAppBean meaty_app;
    public ShareBean share_data;

    public int food_total_weight;
    /**
     * Feed foods and nutrition items share CookbookFoodItemBean. Which list an item is in sets its
     * role.
     */
    public ArrayList<CookbookFoodItemBean> feed_foods;
    public ArrayList<CookbookFoodItemBean> nutrition_foods;

    public ArrayList<CookbookFoodCategoryBean> feed_food_categories;
    public ArrayList<CookbookFoodAttrBean> feed_food_attrs;
}
