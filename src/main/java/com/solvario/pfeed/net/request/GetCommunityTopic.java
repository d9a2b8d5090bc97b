/*
 * Loads the detail of one community topic with GET on the topic path, the same path that
 * DeleteTopic targets with DELETE. The reply is parsed as CommunityTopicDetailRsp.
 */
package com.solvario.pfeed.net.request;

import com.solvario.pfeed.net.ApiRequest;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.RequestParams;
import com.solvario.pfeed.net.entity.CommunityTopicDetailRsp;

public class GetCommunityTopic extends ApiRequest<CommunityTopicDetailRsp> {
    private int topicId;

    public GetCommunityTopic(int topicId) {
        this.topicId = topicId;
    }

    @Override
    public void configure(RequestParams params) {
        params.url = "/api/sgr/topics/" + topicId;
        params.method = RequestMethod.GET;
    }
}
