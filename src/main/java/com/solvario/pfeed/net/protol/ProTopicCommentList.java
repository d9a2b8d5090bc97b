/*
 * Builds a GET for one page of comments on a single topic, with the topic id placed in the path
 * and the page number sent as a parameter.
 */
package com.solvario.pfeed.net.protol;

import com.solvario.pfeed.net.Protocol;
import com.solvario.pfeed.net.ProtocolConfig;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.entity.CommentsRsp;

public class ProTopicCommentList extends Protocol<CommentsRsp> {
    private int mTopicId;
    private int mPage;

    public ProTopicCommentList(int topicId, int page) {
        mTopicId = topicId;
        mPage = page;
    }

    @Override
    public void config(ProtocolConfig conf) {
        // The topic id is concatenated into the path, so topic 42 with page 2 yields
        // /api/sgr/topics/42/comments with page=2.
        conf.api = "/api/sgr/topics/" + mTopicId + "/comments";
        conf.requestMethod = RequestMethod.GET;

        conf.addParam("page", mPage);
    }
}
