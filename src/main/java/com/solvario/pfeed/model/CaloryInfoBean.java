/*
 * Calorie settings for a pet: base and multiplier parameters, a description, a minimum and maximum
 * food need, the pet record and two calorie rules.
 */
package com.solvario.pfeed.model;

import java.io.Serializable;

public class CaloryInfoBean implements Serializable {
    public float kcal_params_base;
    public float kcal_params_multi;
    public String kcal_desc;
    public float kcal_need_food_min;
    public float kcal_need_food_max;
    public PetBean pet;
    /**
     * Two rule records of the same type, held side by side.
     */
    public CaloryRuleBean fit_calory_rules;
    public CaloryRuleBean calory_rules;
}
