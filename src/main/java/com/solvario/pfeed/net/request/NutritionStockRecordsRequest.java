/*
 * Describes a GET for one page of records of a nutrition stock, parsed into
 * NutritionStockRecordsRsp; it mirrors FoodStockRecordsRequest under the nutrition_stocks path.
 */
package com.solvario.pfeed.net.request;

import com.solvario.pfeed.net.ApiRequest;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.RequestParams;
import com.solvario.pfeed.net.entity.NutritionStockRecordsRsp;

public class NutritionStockRecordsRequest extends ApiRequest<NutritionStockRecordsRsp> {
    private int stockId;
    private int page;

    public NutritionStockRecordsRequest(int stockId, int page) {
        this.stockId = stockId;
        this.page = page;
    }

    @Override
    public void configure(RequestParams params) {
        // stockId picks the stock in the path and page is the only query value.
        params.url = "/api/sgr/nutrition_stocks/" + stockId + "/records";
        params.method = RequestMethod.GET;

        params.addParam("page", page);
    }
}
