/*
 * Builds a POST with no body to the likes sub-resource of one topic; for example, id 4 targets
 * /api/sgr/topics/4/likes.
 */
package com.solvario.pfeed.net.request;

import com.solvario.pfeed.net.ApiRequest;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.RequestParams;

public class TopicLikeRequest extends ApiRequest<Void> {

    private int topicId;


    public TopicLikeRequest(int topicId) {
        this.topicId = topicId;
    }

    @Override
    public void configure(RequestParams params) {
        params.url = "/api/sgr/topics/"+topicId+"/likes";
        params.method = RequestMethod.POST;
    }
}
