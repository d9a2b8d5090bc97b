/*
 * Holds a tips string alongside a list of EventRecordBean records, both initially null.
 */
package com.solvario.pfeed.net.entity;

import com.solvario.pfeed.model.EventRecordBean;

import java.io.Serializable;
import java.util.ArrayList;

public class EventRecordListRsp implements Serializable {
    public String tips;
    public ArrayList<EventRecordBean> records;
}
