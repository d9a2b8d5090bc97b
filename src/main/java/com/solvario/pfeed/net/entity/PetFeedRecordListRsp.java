/*
 * Serializable holder for a records list of PetFeedRecordBean, null until assigned.
 */
package com.solvario.pfeed.net.entity;

import com.solvario.pfeed.model.PetFeedRecordBean;

import java.io.Serializable;
import java.util.ArrayList;

public class PetFeedRecordListRsp implements Serializable {
    public ArrayList<PetFeedRecordBean> records;
}
