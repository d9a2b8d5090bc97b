/*
 * Serializable holder pairing one PetBean with one PetFeedRecordBean record; both stay null when
 * unset.
 */
package com.solvario.pfeed.net.entity;

import com.solvario.pfeed.model.PetBean;
import com.solvario.pfeed.model.PetFeedRecordBean;

import java.io.Serializable;

public class PetFeedRecordDetailRsp implements Serializable {

    public PetBean pet;
    public PetFeedRecordBean record;

}
