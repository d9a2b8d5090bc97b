/*
 * A food the user defined: category, title, and the full set of attr_ nutrient fields, with an id
 * and pet kind.
 */
package com.solvario.pfeed.model;

import java.io.Serializable;

public class CustomFoodBean implements Serializable {
    public int category_id;
    public String title;
    /**
     * These are the same 24 attr_ names as AIFoodNutritionData, grouped in a different order. All
     * are primitive floats that read 0 when unset.
     */
    public float attr_calory;
    public float attr_protein;
    public float attr_fat;
    public float attr_carbohydrates;
    public float attr_water;
    public float attr_bone;

    public float attr_ka;
    public float attr_na;
    public float attr_ca;
    public float attr_mg;
    public float attr_fe;
    public float attr_i;
    public float attr_p;
    public float attr_cu;
    public float attr_zn;
    public float attr_mn;

    public float attr_va;
    public float attr_vd;
    public float attr_ve;
    public float attr_vb;
    public float attr_choline;

    public float attr_valine;
    public float attr_epa;
    public float attr_dha;

    /**
     * id stays 0 until assigned.
     */
    public int id;
    public int pet_kind;
}
