/*
 * Serializable holder pairing one PetBean with one PetFeedPlanBean; either field stays null if
 * unset.
 */
package com.solvario.pfeed.net.entity;

import com.solvario.pfeed.model.PetBean;
import com.solvario.pfeed.model.PetFeedPlanBean;

import java.io.Serializable;

public class PetFeedPlanDetailRsp implements Serializable {

    public PetBean pet;
    public PetFeedPlanBean plan;
}
