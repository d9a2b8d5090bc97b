/*
 * Filter choices for cookbook lists: cook kind, pet body, and age and weight ranges, one float
 * each.
 */
package com.solvario.pfeed.model;

import java.io.Serializable;

public class CookbookFilterBean implements Serializable {

    /**
     * Every filter starts at -1, so a field still at -1 has not been assigned since construction.
     */
    public float filterCookKindValue = -1;
    public float filterPetBodyValue = -1;
    public float filterPetAgeMinValue = -1;
    public float filterPetAgeMaxValue = -1;
    public float filterPetWeightMinValue = -1;
    public float filterPetWeightMaxValue = -1;
}
