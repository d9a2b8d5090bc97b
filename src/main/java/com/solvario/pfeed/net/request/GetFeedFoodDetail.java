/*
 * Fetches the detail of one food with GET, with the id appended to the nutrition foods path of the
 * cookbooks section. The reply is parsed as FeedFoodDetailRsp.
 */
package com.solvario.pfeed.net.request;

import com.solvario.pfeed.net.ApiRequest;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.RequestParams;
import com.solvario.pfeed.net.entity.FeedFoodDetailRsp;

public class GetFeedFoodDetail extends ApiRequest<FeedFoodDetailRsp> {

    private int foodId;

    public GetFeedFoodDetail(int foodId) {
        this.foodId = foodId;
    }

    @Override
    public void configure(RequestParams params) {
        params.url = "/api/sgr/cookbooks/nutrition_foods/" + foodId;
        params.method = RequestMethod.GET;
    }
}
