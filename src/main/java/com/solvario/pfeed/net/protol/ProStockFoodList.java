/*
 * Fetches the selectable foods from food stocks with a parameterless GET, and the response is
 * typed as FeedFoodListRsp.
 */
package com.solvario.pfeed.net.protol;

import com.solvario.pfeed.net.Protocol;
import com.solvario.pfeed.net.ProtocolConfig;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.entity.FeedFoodListRsp;

public class ProStockFoodList extends Protocol<FeedFoodListRsp> {

    @Override
    public void config(ProtocolConfig config) {
        config.api = "/api/sgr/food_stocks/select_foods";
        config.requestMethod = RequestMethod.GET;
    }

}
