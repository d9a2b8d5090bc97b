/*
 * Serializable holder for a schedules list of PetFeedScheduleBean, null until assigned.
 */
package com.solvario.pfeed.net.entity;

import com.solvario.pfeed.model.PetFeedScheduleBean;

import java.io.Serializable;
import java.util.ArrayList;

public class PetFeedScheduleListRsp implements Serializable {
    public ArrayList<PetFeedScheduleBean> schedules;
}
