/*
 * Builds a GET request for the food stock list, parsed as FoodStockIndexRsp; a flag given to the
 * constructor decides whether the need_amount query flag is sent.
 */
package com.solvario.pfeed.net.protol;

import com.solvario.pfeed.net.Protocol;
import com.solvario.pfeed.net.ProtocolConfig;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.entity.FoodStockIndexRsp;

public class ProFoodStockIndex extends Protocol<FoodStockIndexRsp> {

    private boolean mNeedAmount = false;

    public ProFoodStockIndex(boolean needAmount) {
        mNeedAmount = needAmount;
    }

    @Override
    public void config(ProtocolConfig config) {
        config.api = "/api/sgr/food_stocks";
        config.requestMethod = RequestMethod.GET;

        // When the flag is false the parameter is left out entirely rather than sent as 0.
        if (mNeedAmount) {
            config.addParam("need_amount", "1");
        }

    }
}
