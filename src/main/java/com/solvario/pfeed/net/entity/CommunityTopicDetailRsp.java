/*
 * Pairs one TopicListBean with its comment list; both fields are null until assigned.
 */
package com.solvario.pfeed.net.entity;

import com.solvario.pfeed.model.CommentBean;
import com.solvario.pfeed.model.TopicListBean;

import java.io.Serializable;
import java.util.ArrayList;

public class CommunityTopicDetailRsp implements Serializable {
    public TopicListBean topic;
    public ArrayList<CommentBean> comments;
}
