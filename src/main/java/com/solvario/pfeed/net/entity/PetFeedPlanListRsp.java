/*
 * Holds a feed_plans list of PetFeedPlanBean; PetFeedPlanSelectListRsp uses the same field name
 * with another element type.
 */
package com.solvario.pfeed.net.entity;

import com.solvario.pfeed.model.PetFeedPlanBean;

import java.io.Serializable;
import java.util.ArrayList;

public class PetFeedPlanListRsp implements Serializable {

    public ArrayList<PetFeedPlanBean> feed_plans;

}
