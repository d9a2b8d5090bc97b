/*
 * Pairs the current schedule bean with its list of FeedScheduleMealBean items; both start null.
 */
package com.solvario.pfeed.net.entity;

import com.solvario.pfeed.model.FeedScheduleCurrentBean;
import com.solvario.pfeed.model.FeedScheduleMealBean;

import java.io.Serializable;
import java.util.ArrayList;

public class FeedScheduleCurrentRsp implements Serializable {
    public FeedScheduleCurrentBean schedule;
    public ArrayList<FeedScheduleMealBean> items;
}
