/*
 * A named attribute amount with its unit, listed on a cookbook.
 */
package com.solvario.pfeed.model;

import java.io.Serializable;

public class CookbookFoodAttrBean implements Serializable {
    public String unit;
    public String name;
    public float volume;
}
