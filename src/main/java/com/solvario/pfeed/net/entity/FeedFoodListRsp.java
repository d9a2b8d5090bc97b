/*
 * Serializable wrapper for FeedFoodCategoryBean entries, held in a list named categories.
 */
package com.solvario.pfeed.net.entity;

import com.solvario.pfeed.model.FeedFoodCategoryBean;

import java.io.Serializable;
import java.util.ArrayList;

public class FeedFoodListRsp implements Serializable {
    public ArrayList<FeedFoodCategoryBean> categories;
}
