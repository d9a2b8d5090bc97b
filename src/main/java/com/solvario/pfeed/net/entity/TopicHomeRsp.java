/*
 * Serializable holder pairing a banners list of BannerBean with a topics list of TopicListBean.
 */
package com.solvario.pfeed.net.entity;

import com.solvario.pfeed.model.BannerBean;
import com.solvario.pfeed.model.TopicListBean;

import java.io.Serializable;
import java.util.ArrayList;

public class TopicHomeRsp implements Serializable {

    public ArrayList<BannerBean> banners;
    public ArrayList<TopicListBean> topics;

}
