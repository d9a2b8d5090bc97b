/*
 * Builds a GET for the details of several feed foods at once, passing all the ids together as one
 * string.
 */
package com.solvario.pfeed.net.request;

import com.solvario.pfeed.net.ApiRequest;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.RequestParams;
import com.solvario.pfeed.net.entity.FeedFoodsDetailRsp;

public class FeedFoodsDetailRequest extends ApiRequest<FeedFoodsDetailRsp> {

    private String foodIds;

    public FeedFoodsDetailRequest(String foodIds) {
        this.foodIds = foodIds;
    }

    @Override
    public void configure(RequestParams params) {
        params.url = "/api/sgr/cookbooks/feed_foods_detail";
        params.method = RequestMethod.GET;
        // The string is sent verbatim, so the caller decides how the ids are joined; nothing here
        // splits or checks it.
        params.addParam("food_ids", foodIds);
    }
}
