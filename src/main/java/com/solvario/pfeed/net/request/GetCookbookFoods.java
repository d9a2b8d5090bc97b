/*
 * GETs food price entries for a set of cookbooks, passing the ids as a single array under
 * cookbook_ids. The reply is read as a StockFoodPriceRsp.
 */
package com.solvario.pfeed.net.request;

import com.solvario.pfeed.net.ApiRequest;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.RequestParams;
import com.solvario.pfeed.net.entity.StockFoodPriceRsp;
import com.google.gson.JsonArray;

public class GetCookbookFoods extends ApiRequest<StockFoodPriceRsp> {

    /**
     * This is a Gson JsonArray, not the org.json JSONArray used by CreateFeedPlan and the others,
     * so callers must build it with Gson types.
     */
    private JsonArray cookbookIds;

    public GetCookbookFoods(JsonArray cookbookIds){
        this.cookbookIds = cookbookIds;
    }

    @Override
    public void configure(RequestParams params) {
        params.url = "/api/sgr/user_food_price/cookbook_foods";
        params.method = RequestMethod.GET;
        params.addParam("cookbook_ids",cookbookIds);
    }
}
