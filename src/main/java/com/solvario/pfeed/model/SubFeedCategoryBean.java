/*
 * Serializable feeding subcategory with a float percentage, a suggestion and tips.
 */
package com.solvario.pfeed.model;

import java.io.Serializable;

public class SubFeedCategoryBean implements Serializable {
    public int id;
    public float percentage;
    public String title;
    public String suggest;
    public String tips;
}
