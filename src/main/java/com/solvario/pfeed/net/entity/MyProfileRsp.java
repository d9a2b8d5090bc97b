/*
 * Collects a user bean, several int counts, two url strings, a score alert flag and share data
 * into one serializable response.
 */
package com.solvario.pfeed.net.entity;

import com.solvario.pfeed.model.ShareBean;
import com.solvario.pfeed.model.UserBean;

import java.io.Serializable;

public class MyProfileRsp implements Serializable {
    public UserBean user;
    public int publish_count;
    public int publish_topic_count;
    public int publish_cookbook_count;
    public int collect_count;
    public String join_group_url;
    public String contact_us_url;
    public boolean show_score_alert;
    public int message_count; //未读信息条数
    public ShareBean share_data; //分享数据
}
