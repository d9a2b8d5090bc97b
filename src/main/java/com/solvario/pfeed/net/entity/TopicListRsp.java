/*
 * Holds only the topics list, the same TopicListBean type that TopicHomeRsp carries beside
 * banners.
 */
package com.solvario.pfeed.net.entity;

import com.solvario.pfeed.model.TopicListBean;

import java.io.Serializable;
import java.util.ArrayList;

public class TopicListRsp implements Serializable {

    public ArrayList<TopicListBean> topics;

}
