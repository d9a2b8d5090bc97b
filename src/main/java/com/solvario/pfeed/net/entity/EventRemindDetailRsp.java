/*
 * Serializable wrapper around one EventRemindBean, null until assigned.
 */
package com.solvario.pfeed.net.entity;

import com.solvario.pfeed.model.EventRemindBean;

import java.io.Serializable;

public class EventRemindDetailRsp implements Serializable {
    public EventRemindBean remind;
}
