/*
 * One calorie rule with a min to max range, a suggested value and display titles.
 */
package com.solvario.pfeed.model;

import java.io.Serializable;

public class CaloryRuleBean implements Serializable {
    public int id;
    public float max;
    public float min;
    public String value_title;
    public float suggest_value;
    public String title;
}
