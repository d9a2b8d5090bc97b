/*
 * Pages through the comments on one topic with a GET that nests the topic id in the path and sends
 * page as the only query parameter.
 */
package com.solvario.pfeed.net.request;

import com.solvario.pfeed.net.ApiRequest;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.RequestParams;
import com.solvario.pfeed.net.entity.CommentsRsp;

public class TopicComments extends ApiRequest<CommentsRsp> {

    private int topicId;
    private int page;

    public TopicComments(int topicId, int page) {
        this.topicId = topicId;
        this.page = page;
    }

    @Override
    public void configure(RequestParams params) {
        params.url = "/api/sgr/topics/" + topicId + "/comments";
        params.method = RequestMethod.GET;
        // page is sent as given, with no zero check, unlike the optional ids in the list requests.
        params.addParam("page", page);
    }
}
