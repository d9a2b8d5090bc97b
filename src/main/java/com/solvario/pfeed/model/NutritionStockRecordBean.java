/*
 * Serializable nutrition stock movement whose quantity and remainder are floats.
 */
package com.solvario.pfeed.model;

import java.io.Serializable;

public class NutritionStockRecordBean implements Serializable {
    public int kind;
    public String kind_name;
    public float volume;
    public float remain;
    public String time;
}
