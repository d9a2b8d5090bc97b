/*
 * Likes a topic with a POST to its likes sub-path and no parameters. ProUserUnLikeTopic undoes it
 * with a DELETE on the same path.
 */
package com.solvario.pfeed.net.protol;

import com.solvario.pfeed.net.Protocol;
import com.solvario.pfeed.net.ProtocolConfig;
import com.solvario.pfeed.net.RequestMethod;

/**
 * 用户点赞帖子
 */
public class ProUserLikeTopic extends Protocol <Void>{

    private int mTopicId;

    public ProUserLikeTopic(int topicId){
        mTopicId = topicId;
    }

    @Override
    public void config(ProtocolConfig config) {
        config.api = "/api/sgr/topics/" + mTopicId + "/likes";
        config.requestMethod = RequestMethod.POST;
    }
}
