/*
 * Describes a parameterless GET for the food stock select foods list, parsed into FeedFoodListRsp;
 * with no fields, every instance sends the same request.
 */
package com.solvario.pfeed.net.request;

import com.solvario.pfeed.net.ApiRequest;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.RequestParams;
import com.solvario.pfeed.net.entity.FeedFoodListRsp;

public class SelectFoodsRequest extends ApiRequest<FeedFoodListRsp> {
    @Override
    public void configure(RequestParams params) {
        params.url = "/api/sgr/food_stocks/select_foods";
        params.method = RequestMethod.GET;
    }
}
