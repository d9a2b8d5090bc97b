/*
 * Describes a parameterless GET for food stock statistics, parsed into FoodStockStatRsp; it has no
 * fields, so every instance configures an identical request.
 */
package com.solvario.pfeed.net.request;

import com.solvario.pfeed.net.ApiRequest;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.RequestParams;
import com.solvario.pfeed.net.entity.FoodStockStatRsp;

public class FoodStockStatRequest extends ApiRequest<FoodStockStatRsp> {
    @Override
    public void configure(RequestParams params) {
        params.url = "/api/sgr/food_stocks/stat";
        params.method = RequestMethod.GET;
    }
}
