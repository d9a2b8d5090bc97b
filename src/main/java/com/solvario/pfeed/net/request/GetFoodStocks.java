/*
 * Reads food stocks with GET. When needAmount is true the query gains "need_amount" as the string
 * "1". When it is false the parameter is left out entirely rather than sent as 0.
 */
package com.solvario.pfeed.net.request;

import com.solvario.pfeed.net.ApiRequest;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.RequestParams;
import com.solvario.pfeed.net.entity.FoodStockIndexRsp;

public class GetFoodStocks extends ApiRequest<FoodStockIndexRsp> {
    private boolean needAmount = false;

    public GetFoodStocks(boolean needAmount) {
        this.needAmount = needAmount;
    }

    @Override
    public void configure(RequestParams params) {
        params.url = "/api/sgr/food_stocks";
        params.method = RequestMethod.GET;
        if (this.needAmount) {
            params.addParam("need_amount", "1");
        }
    }
}
