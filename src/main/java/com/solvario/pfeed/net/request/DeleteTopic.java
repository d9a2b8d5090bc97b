/*
 * Deletes a community topic with a DELETE to the topic path built from its id. GetCommunityTopic
 * reads that same path with GET.
 */
package com.solvario.pfeed.net.request;

import com.solvario.pfeed.net.ApiRequest;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.RequestParams;

public class  DeleteTopic extends ApiRequest<Void> {
    private int topicId;

    public DeleteTopic(int topicId) {
        this.topicId = topicId;
    }

    @Override
    public void configure(RequestParams params) {
        params.url = "/api/sgr/topics/" + topicId;
        params.method = RequestMethod.DELETE;
    }
}
