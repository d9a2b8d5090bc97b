/*
 * Serializable nutrition food with a display unit and a separate calculation volume and unit.
 */
package com.solvario.pfeed.model;

import java.io.Serializable;

public class NutritionFoodBean implements Serializable {
    public String title;
    public String unit;
    public float calculate_volume;
    public String calculate_unit;
}
