/*
 * Builds a GET for the detail of a single feed food, with its id in the path, and parses the reply
 * as FeedFoodDetailRsp.
 */
package com.solvario.pfeed.net.request;

import com.solvario.pfeed.net.ApiRequest;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.RequestParams;
import com.solvario.pfeed.net.entity.FeedFoodDetailRsp;

public class FeedFoodDetailRequest extends ApiRequest<FeedFoodDetailRsp> {

    private int feedFoodId;

    public FeedFoodDetailRequest(int feedFoodId) {
        this.feedFoodId = feedFoodId;
    }

    @Override
    public void configure(RequestParams params) {
        // For example, id 40 requests /api/sgr/cookbooks/feed_foods/40 with no query parameters.
        params.url = "/api/sgr/cookbooks/feed_foods/" + feedFoodId;
        params.method = RequestMethod.GET;
    }
}
