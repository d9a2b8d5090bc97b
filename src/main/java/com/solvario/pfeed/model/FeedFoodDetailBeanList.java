/*
 * Wraps a list of food details that starts empty, so it is non-null unless reassigned.
 */
package com.solvario.pfeed.model;

import java.io.Serializable;
import java.util.ArrayList;

public class FeedFoodDetailBeanList implements Serializable {
    public ArrayList<FeedFoodDetailBean> foods = new ArrayList<>();
}
