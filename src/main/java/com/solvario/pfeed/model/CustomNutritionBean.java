/*
 * A nutrition item the user defined. It is like CustomFoodBean, but adds a unit string and has no
 * calory, protein, fat, carbohydrates, water or bone fields.
 */
package com.solvario.pfeed.model;

import java.io.Serializable;

public class CustomNutritionBean implements Serializable {
    public int category_id;
    public String title;
    public String unit;
    /**
     * The 18 attr_ fields here are a subset of those in CustomFoodBean, each 0 when unset.
     */
    public float attr_i;
    public float attr_fe;
    public float attr_ka;
    public float attr_na;
    public float attr_mg;
    public float attr_cu;
    public float attr_zn;
    public float attr_mn;
    public float attr_ca;
    public float attr_p;

    public float attr_va;
    public float attr_vd;
    public float attr_ve;
    public float attr_vb;
    public float attr_choline;

    public float attr_dha;
    public float attr_epa;
    public float attr_valine;

    public int id;
    public int pet_kind;
}
