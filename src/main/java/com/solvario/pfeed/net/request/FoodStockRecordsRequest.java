/*
 * Describes a GET for one page of records belonging to a food stock, parsed into
 * FoodStockRecordsRsp.
 */
package com.solvario.pfeed.net.request;

import com.solvario.pfeed.net.ApiRequest;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.RequestParams;
import com.solvario.pfeed.net.entity.FoodStockRecordsRsp;

public class FoodStockRecordsRequest extends ApiRequest<FoodStockRecordsRsp> {
    private int stockId;
    private int page;

    public FoodStockRecordsRequest(int stockId, int page) {
        this.stockId = stockId;
        this.page = page;
    }

    @Override
    public void configure(RequestParams params) {
        // The stock id goes in the path and the page in the query, so each further page of the
        // same stock needs a new instance.
        params.url = "/api/sgr/food_stocks/" + stockId + "/records";
        params.method = RequestMethod.GET;

        params.addParam("page", page);
    }
}
