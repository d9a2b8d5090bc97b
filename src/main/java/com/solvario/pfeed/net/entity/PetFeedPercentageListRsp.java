/*
 * Serializable holder for the custom_feed_percentages list of PetFeedPercentageBean items, null
 * until assigned.
 */
package com.solvario.pfeed.net.entity;

import com.solvario.pfeed.model.PetFeedPercentageBean;

import java.io.Serializable;
import java.util.ArrayList;

public class PetFeedPercentageListRsp implements Serializable {

    public ArrayList<PetFeedPercentageBean> custom_feed_percentages;

}
