/*
 * Parameterless GET request for the total weight of the food stock, parsed as FoodStockWeightRsp;
 * config sets only the path and method, so every instance builds the same request.
 */
package com.solvario.pfeed.net.protol;

import com.solvario.pfeed.net.Protocol;
import com.solvario.pfeed.net.ProtocolConfig;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.entity.FoodStockWeightRsp;

public class ProFoodStockWeight extends Protocol<FoodStockWeightRsp> {

    @Override
    public void config(ProtocolConfig config) {
        config.api = "/api/sgr/food_stocks/total_weight";
        config.requestMethod = RequestMethod.GET;
    }
}
