/*
 * Named attribute with unit. volume is a boxed Float, so it can be null, and unboxing a null
 * throws NullPointerException.
 */
package com.solvario.pfeed.model;

import java.io.Serializable;

public class FoodAttrBean implements Serializable {
    public String name;
    public Float volume;
    public String unit;
}
