/*
 * Serializable wrapper for a banner list, left null until assigned.
 */
package com.solvario.pfeed.net.entity;

import com.solvario.pfeed.model.BannerBean;

import java.io.Serializable;
import java.util.ArrayList;

public class CommunityBannerListRsp implements Serializable {
    public ArrayList<BannerBean> banners;
}
