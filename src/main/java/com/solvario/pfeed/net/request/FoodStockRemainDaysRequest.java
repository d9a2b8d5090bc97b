/*
 * Describes a GET asking for the remaining days of food stock for a set of cookbooks, parsed into
 * FoodStockRemainDaysRsp.
 */
package com.solvario.pfeed.net.request;

import com.solvario.pfeed.net.ApiRequest;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.RequestParams;
import com.solvario.pfeed.net.entity.FoodStockRemainDaysRsp;
import com.google.gson.JsonArray;

public class FoodStockRemainDaysRequest extends ApiRequest<FoodStockRemainDaysRsp> {
    private JsonArray cookbookIds;

    public FoodStockRemainDaysRequest(JsonArray cookbookIds) {
        this.cookbookIds = cookbookIds;
    }

    @Override
    public void configure(RequestParams params) {
        params.url = "/api/sgr/food_stocks/remain_days";
        params.method = RequestMethod.GET;
        // The Gson JsonArray is handed to addParam as one object; how it is written into the GET
        // query is not decided in this class.
        params.addParam("cookbook_ids", cookbookIds);
    }
}
