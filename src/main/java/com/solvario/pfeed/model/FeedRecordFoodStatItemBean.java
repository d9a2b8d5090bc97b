/*
 * One food in feed statistics with amount, unit and its percentage share.
 */
package com.solvario.pfeed.model;

import java.io.Serializable;

public class FeedRecordFoodStatItemBean implements Serializable {
    public int id;
    public String title;
    public String icon_url;
    public String unit;
    public float volume;
    public float percentage;
}
