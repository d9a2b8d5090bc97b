/*
 * Removes a like from a topic with a DELETE to the topic's likes path, the topic counterpart of
 * DeleteCookbookLikeRequest. The only input is the topic id inside the URL.
 */
package com.solvario.pfeed.net.request;

import com.solvario.pfeed.net.ApiRequest;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.RequestParams;

public class DeleteTopicLikeRequest extends ApiRequest<Void> {

    private int topicId;

    public DeleteTopicLikeRequest(int topic_id) {
        this.topicId = topic_id;
    }

    @Override
    public void configure(RequestParams params) {
        params.url = "/api/sgr/topics/" + topicId + "/likes";
        params.method = RequestMethod.DELETE;
    }
}
