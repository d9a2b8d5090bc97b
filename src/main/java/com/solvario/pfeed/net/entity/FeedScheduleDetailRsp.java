/*
 * Serializable wrapper around one FeedScheduleDetailBean, null until assigned.
 */
package com.solvario.pfeed.net.entity;

import com.solvario.pfeed.model.FeedScheduleDetailBean;

import java.io.Serializable;

public class FeedScheduleDetailRsp implements Serializable {
    public FeedScheduleDetailBean schedule;
}
