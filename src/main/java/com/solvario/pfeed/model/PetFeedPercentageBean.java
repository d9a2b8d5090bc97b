/*
 * Serializable feeding mode with a title and its feed categories.
 */
package com.solvario.pfeed.model;

import java.io.Serializable;
import java.util.ArrayList;

//喂养模式
public class PetFeedPercentageBean implements Serializable {
    public int id;
    public String title;
    public ArrayList<FeedCategoryBean> feed_categories;
}
