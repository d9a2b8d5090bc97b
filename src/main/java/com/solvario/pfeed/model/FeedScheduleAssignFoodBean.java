/*
 * One assigned food within a meal: title, amount and unit.
 */
package com.solvario.pfeed.model;

import java.io.Serializable;

public class FeedScheduleAssignFoodBean implements Serializable {
    public String title;
    public float volume;
    public String unit;
}
