/*
 * Serializable wrapper for a list of EventRemindBean items, null until assigned.
 */
package com.solvario.pfeed.net.entity;

import com.solvario.pfeed.model.EventRemindBean;

import java.io.Serializable;
import java.util.ArrayList;

public class EventRemindListRsp implements Serializable {
    public ArrayList<EventRemindBean> reminds;
}
