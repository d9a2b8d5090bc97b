/*
 * Bundles one pet bean and one event record bean in a serializable response.
 */
package com.solvario.pfeed.net.entity;

import com.solvario.pfeed.model.EventRecordBean;
import com.solvario.pfeed.model.PetBean;

import java.io.Serializable;

public class EventRecordDetailRsp implements Serializable {
    public PetBean pet;
    public EventRecordBean record;
}
