/*
 * Fetches the user's stock food prices with a parameterless GET on /api/sgr/user_food_price/stock,
 * parameterised on StockFoodPriceRsp.
 */
package com.solvario.pfeed.net.request;

import com.solvario.pfeed.net.ApiRequest;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.RequestParams;
import com.solvario.pfeed.net.entity.StockFoodPriceRsp;

public class StockFoodPrice extends ApiRequest<StockFoodPriceRsp> {

    @Override
    public void configure(RequestParams params) {
        params.url = "/api/sgr/user_food_price/stock";
        params.method = RequestMethod.GET;
    }
}
