/*
 * Issues a GET for the stock_foods sub-resource of one cookbook, selected by the id in the URL,
 * and is parameterised on CookbookDetailRsp rather than on a separate stock-food type.
 */
package com.solvario.pfeed.net.request;

import com.solvario.pfeed.net.ApiRequest;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.RequestParams;
import com.solvario.pfeed.net.entity.CookbookDetailRsp;

public class CookbookStockFoods extends ApiRequest<CookbookDetailRsp> {

    private int cookbookId;

    public CookbookStockFoods(int cookbookId) {
        this.cookbookId = cookbookId;
    }

    @Override
    public void configure(RequestParams params) {
        params.url = "/api/sgr/cookbooks/" + cookbookId + "/stock_foods";
        params.method = RequestMethod.GET;
    }
}
