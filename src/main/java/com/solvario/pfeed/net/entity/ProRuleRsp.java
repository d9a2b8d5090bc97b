/*
 * Serializable holder for a rules list of ProRuleBean, null until assigned.
 */
package com.solvario.pfeed.net.entity;

import com.solvario.pfeed.model.ProRuleBean;

import java.io.Serializable;
import java.util.ArrayList;

public class ProRuleRsp implements Serializable {

    public ArrayList<ProRuleBean> rules;
}
