/*
 * Groups a pet, a kcal need range, two kcal parameters, a description and two rule lists into one
 * serializable response.
 */
package com.solvario.pfeed.net.entity;

import com.solvario.pfeed.model.CaloryRuleBean;
import com.solvario.pfeed.model.PetBean;

import java.io.Serializable;
import java.util.ArrayList;

public class CaloryInfoRsp implements Serializable {
    public PetBean pet;
    public float kcal_need_food_min;
    public float kcal_need_food_max;
    public float kcal_params_base;
    public float kcal_params_multi;
    public String kcal_desc;
    /**
     * Both rule lists share the CaloryRuleBean type, so only the field name tells them apart.
     */
    public ArrayList<CaloryRuleBean> calory_rules; //热量参考
    public ArrayList<CaloryRuleBean> fit_calory_rules; //刚好合适的热量参考
}
