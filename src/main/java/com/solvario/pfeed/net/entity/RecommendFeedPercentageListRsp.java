/*
 * Serializable holder for a percentages list of RecommendFeedPercentageBean items, null until
 * assigned.
 */
package com.solvario.pfeed.net.entity;

import com.solvario.pfeed.model.RecommendFeedPercentageBean;

import java.io.Serializable;
import java.util.ArrayList;

public class RecommendFeedPercentageListRsp implements Serializable {
    public ArrayList<RecommendFeedPercentageBean> percentages;
}
