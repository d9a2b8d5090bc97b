/*
 * Serializable single stock movement: its kind code and name, the quantity, the remainder and the
 * time.
 */
package com.solvario.pfeed.model;

import java.io.Serializable;

public class FoodStockRecordBean implements Serializable {
    public int kind;
    public String kind_name;
    public int volume;
    public int remain;
    public String time;
}
