/*
 * Paged GET request for the records of one nutrition stock, parsed as NutritionStockRecordsRsp; it
 * mirrors the food stock record request under a different path.
 */
package com.solvario.pfeed.net.protol;

import com.solvario.pfeed.net.Protocol;
import com.solvario.pfeed.net.ProtocolConfig;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.entity.NutritionStockRecordsRsp;

public class ProNutritionStockRecordDetail extends Protocol<NutritionStockRecordsRsp> {

    private int mId;
    private int mPage;

    public ProNutritionStockRecordDetail(int id, int page) {
        mId = id;
        mPage = page;
    }

    @Override
    public void config(ProtocolConfig config) {
        // Example: id 4 with page 1 gives /api/sgr/nutrition_stocks/4/records and page=1.
        config.api = "/api/sgr/nutrition_stocks/" + mId + "/records";
        config.requestMethod = RequestMethod.GET;

        config.addParam("page", mPage);
    }
}
