/*
 * Builds a paged GET request for the records of one food stock, with the stock id in the path and
 * the page number as a query parameter, parsed as FoodStockRecordsRsp.
 */
package com.solvario.pfeed.net.protol;

import com.solvario.pfeed.net.Protocol;
import com.solvario.pfeed.net.ProtocolConfig;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.entity.FoodStockRecordsRsp;

public class ProFoodStockRecordDetail extends Protocol<FoodStockRecordsRsp> {

    private int mId;
    private int mPage;

    public ProFoodStockRecordDetail(int id, int page) {
        mId = id;
        mPage = page;
    }

    @Override
    public void config(ProtocolConfig config) {
        // Example: id 7 with page 2 gives /api/sgr/food_stocks/7/records and page=2.
        config.api = "/api/sgr/food_stocks/" + mId + "/records";
        config.requestMethod = RequestMethod.GET;

        config.addParam("page", mPage);
    }
}
