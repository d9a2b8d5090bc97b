/*
 * One meal in a schedule date: name, numeric value, int volume and its assigned foods.
 */
package com.solvario.pfeed.model;

import java.io.Serializable;
import java.util.ArrayList;

public class FeedScheduleAssignMealBean implements Serializable {
    public String name;
    public int value;
    public int volume;
    public ArrayList<FeedScheduleAssignFoodBean> items;
}
