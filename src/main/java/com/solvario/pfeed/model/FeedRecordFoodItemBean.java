/*
 * One food in a feed record with title, icon, amount and unit.
 */
package com.solvario.pfeed.model;

import java.io.Serializable;

public class FeedRecordFoodItemBean implements Serializable {
    public int id;
    public String title;
    public String icon_url;
    public float volume;
    public String unit;
}
