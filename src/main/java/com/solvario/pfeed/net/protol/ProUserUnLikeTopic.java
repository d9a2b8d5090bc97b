/*
 * Withdraws a like on a topic with a DELETE on the likes path that ProUserLikeTopic posts to, and
 * the topic id is its only input.
 */
package com.solvario.pfeed.net.protol;

import com.solvario.pfeed.net.Protocol;
import com.solvario.pfeed.net.ProtocolConfig;
import com.solvario.pfeed.net.RequestMethod;

/**
 * 用户取消点赞帖子
 */
public class ProUserUnLikeTopic extends Protocol <Void>{

    private int mTopicId;

    public ProUserUnLikeTopic(int topicId){
        mTopicId = topicId;
    }

    @Override
    public void config(ProtocolConfig config) {
        config.api = "/api/sgr/topics/" + mTopicId + "/likes";
        config.requestMethod = RequestMethod.DELETE;
    }
}
