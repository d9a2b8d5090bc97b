/*
 * Serializable holder of an int count and a float weight with its unit string, plus a per-category
 * list of CookbookFoodCategoryBean.
 */
package com.solvario.pfeed.net.entity;

import com.solvario.pfeed.model.CookbookFoodCategoryBean;

import java.io.Serializable;
import java.util.ArrayList;

public class PetFeedRecordCategoryStatRsp implements Serializable {

    public int total_count;
    public float total_weight;
    public String weight_unit;
    public ArrayList<CookbookFoodCategoryBean> category_stat;

}
