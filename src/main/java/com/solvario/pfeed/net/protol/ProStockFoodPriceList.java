/*
 * Fetches stock food prices with a parameterless GET on a fixed path, typed with
 * StockFoodPriceRsp. The class holds no fields.
 */
package com.solvario.pfeed.net.protol;

import com.solvario.pfeed.net.Protocol;
import com.solvario.pfeed.net.ProtocolConfig;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.entity.StockFoodPriceRsp;

public class ProStockFoodPriceList extends Protocol<StockFoodPriceRsp> {

    @Override
    public void config(ProtocolConfig config) {
        config.api = "/api/sgr/user_food_price/stock";
        config.requestMethod = RequestMethod.GET;
    }

}
