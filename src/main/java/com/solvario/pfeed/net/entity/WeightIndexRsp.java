/*
 * Serializable holder combining a WeightStatBean summary, one PetBean and a records list of
 * WeightRecordBean entries; each stays null if unset.
 */
package com.solvario.pfeed.net.entity;

import com.solvario.pfeed.model.PetBean;
import com.solvario.pfeed.model.WeightRecordBean;
import com.solvario.pfeed.model.WeightStatBean;

import java.io.Serializable;
import java.util.ArrayList;

public class WeightIndexRsp implements Serializable {
    public WeightStatBean stat;
    public PetBean pet;
    public ArrayList<WeightRecordBean> records;
}
