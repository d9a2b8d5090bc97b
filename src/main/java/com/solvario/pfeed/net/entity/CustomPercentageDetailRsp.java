/*
 * Serializable wrapper around one PetFeedPercentageBean, null until assigned.
 */
package com.solvario.pfeed.net.entity;

import com.solvario.pfeed.model.PetFeedPercentageBean;

import java.io.Serializable;

public class CustomPercentageDetailRsp implements Serializable {
    public PetFeedPercentageBean custom_feed_percentage;
}
