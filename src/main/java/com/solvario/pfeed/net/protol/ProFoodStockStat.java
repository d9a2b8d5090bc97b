/*
 * Parameterless GET request for food stock statistics, parsed as FoodStockStatRsp; config sets
 * only the path and method, so every instance builds the same request.
 */
package com.solvario.pfeed.net.protol;

import com.solvario.pfeed.net.Protocol;
import com.solvario.pfeed.net.ProtocolConfig;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.entity.FoodStockStatRsp;

public class ProFoodStockStat extends Protocol<FoodStockStatRsp> {

    @Override
    public void config(ProtocolConfig config) {
        config.api = "/api/sgr/food_stocks/stat";
        config.requestMethod = RequestMethod.GET;
    }
}
