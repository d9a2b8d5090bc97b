/*
 * Serializable wrapper for a FoodCategoryBean list stored in categories, initially null.
 */
package com.solvario.pfeed.net.entity;

import com.solvario.pfeed.model.FoodCategoryBean;

import java.io.Serializable;
import java.util.ArrayList;

public class FoodCategoryListRsp implements Serializable {
    public ArrayList<FoodCategoryBean> categories;
}
