/*
 * One named food attribute with its amount, unit and an integer reliability value.
 */
package com.solvario.pfeed.model;

import java.io.Serializable;

public class AiFeedFoodAttr implements Serializable {
    public double volume;
    public String unit;
    public String name;
    public int reliability;
}
