/*
 * Requests the remaining days of food stock for a set of cookbooks, passing their ids as one Gson
 * JsonArray and parsing the reply as FoodStockRemainDaysRsp.
 */
package com.solvario.pfeed.net.protol;

import com.solvario.pfeed.net.Protocol;
import com.solvario.pfeed.net.ProtocolConfig;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.entity.FoodStockRemainDaysRsp;
import com.google.gson.JsonArray;

public class ProFoodStockRemainDays extends Protocol<FoodStockRemainDaysRsp> {

    /**
     * Holds the caller's array by reference, so edits made to it before config runs reach the
     * request.
     */
    private JsonArray mCookbookIds;

    public ProFoodStockRemainDays(JsonArray cookbook_ids) {
        mCookbookIds = cookbook_ids;
    }

    @Override
    public void config(ProtocolConfig config) {
        config.api = "/api/sgr/food_stocks/remain_days";
        config.requestMethod = RequestMethod.GET;

        // The whole array goes in as a single value under cookbook_ids, encoded however addParam
        // handles a JsonArray.
        config.addParam("cookbook_ids", mCookbookIds);
    }
}
