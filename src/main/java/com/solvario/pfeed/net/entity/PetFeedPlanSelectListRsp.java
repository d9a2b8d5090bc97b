/*
 * Holds a feed_plans list of PetFeedPlanSelectBean, the same field name PetFeedPlanListRsp uses
 * for PetFeedPlanBean.
 */
package com.solvario.pfeed.net.entity;

import com.solvario.pfeed.model.PetFeedPlanSelectBean;

import java.io.Serializable;
import java.util.ArrayList;

public class PetFeedPlanSelectListRsp implements Serializable {

    public ArrayList<PetFeedPlanSelectBean> feed_plans;

}
