/*
 * Holds five filter option lists, all of the same CookbookFilterDataBean type, split by age, body,
 * cook kind, and cat and dog weight.
 */
package com.solvario.pfeed.net.entity;

import com.solvario.pfeed.model.CookbookFilterDataBean;

import java.io.Serializable;
import java.util.ArrayList;

public class CookbookFilterDataRsp implements Serializable {
    public ArrayList<CookbookFilterDataBean> age_data;
    public ArrayList<CookbookFilterDataBean> body_data;
    public ArrayList<CookbookFilterDataBean> cook_kind_data;
    public ArrayList<CookbookFilterDataBean> cat_weight_data;
    public ArrayList<CookbookFilterDataBean> dog_weight_data;
}
