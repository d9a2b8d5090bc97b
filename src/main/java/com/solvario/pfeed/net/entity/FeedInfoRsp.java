/*
 * Gathers pet, feed info, a MeatyAppBean, feed and nutrition category lists, plus a title, ad
 * flag, count and hint into one serializable response.
 */
package com.solvario.pfeed.net.entity;

import com.solvario.pfeed.model.FeedCategoryBean;
import com.solvario.pfeed.model.FeedInfoBean;
import com.solvario.pfeed.model.MeatyAppBean;
import com.solvario.pfeed.model.NutritionCategoryBean;
import com.solvario.pfeed.model.PetBean;

import java.io.Serializable;
import java.util.ArrayList;

public class FeedInfoRsp implements Serializable {
    public PetBean pet;
    public FeedInfoBean feed_info;
    public MeatyAppBean meaty_app;
    public ArrayList<FeedCategoryBean> feed_categories;
    public ArrayList<NutritionCategoryBean> nutrition_categories;
    public String feed_percentage_title;
    public boolean show_ad;
    /**
     * Primitive int, so an unset value reads as 0, never null.
     */
    public int free_remain_count;
    public String pro_hint;
}
