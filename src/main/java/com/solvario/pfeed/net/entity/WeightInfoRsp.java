/*
 * Holds one PetBean, two separate CaloryRuleBean lists named fit_weight_rules and weight_rules,
 * and a weight_desc text string.
 */
package com.solvario.pfeed.net.entity;

import com.solvario.pfeed.model.CaloryRuleBean;
import com.solvario.pfeed.model.PetBean;

import java.io.Serializable;
import java.util.ArrayList;

public class WeightInfoRsp implements Serializable {

    public PetBean pet;
    public ArrayList<CaloryRuleBean> fit_weight_rules;
    public ArrayList<CaloryRuleBean> weight_rules;
    public String weight_desc;
}
