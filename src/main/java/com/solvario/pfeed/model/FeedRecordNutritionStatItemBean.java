/*
 * One nutrition item in feed statistics with amount and unit, and no percentage.
 */
package com.solvario.pfeed.model;

import java.io.Serializable;

public class FeedRecordNutritionStatItemBean implements Serializable {
    public int id;
    public String title;
    public String icon_url;
    public String unit;
    public float volume;
}
