/*
 * Sets up a parameterless GET of the user_food_price list; the empty constructor sets nothing, and
 * the response is parsed as a FoodPriceListRsp.
 */
package com.solvario.pfeed.net.protol;

import com.solvario.pfeed.net.Protocol;
import com.solvario.pfeed.net.ProtocolConfig;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.entity.FoodPriceListRsp;

public class ProFoodPriceList extends Protocol<FoodPriceListRsp> {

    public ProFoodPriceList() {

    }

    @Override
    public void config(ProtocolConfig config) {
        config.api = "/api/sgr/user_food_price";
        config.requestMethod = RequestMethod.GET;
    }
}
