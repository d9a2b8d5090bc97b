/*
 * Builds a POST that creates a cookbook bill from a list of cookbook ids, a title and a bill date,
 * and parses the reply as CookbookBillDetailRsp.
 */
package com.solvario.pfeed.net.request;

import com.solvario.pfeed.net.ApiRequest;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.RequestParams;
import com.solvario.pfeed.net.entity.CookbookBillDetailRsp;
import com.google.gson.JsonArray;

public class CookbookBillCreateRequest extends ApiRequest<CookbookBillDetailRsp> {

    private JsonArray cookbookIds;
    private String title;
    private String billDate;


    public CookbookBillCreateRequest(JsonArray cookbookIds, String title, String billDate) {
        this.cookbookIds = cookbookIds;
        this.title = title;
        this.billDate = billDate;
    }

    @Override
    public void configure(RequestParams params) {
        params.url = "/api/sgr/user_food_price/cookbook_bills";
        params.method = RequestMethod.POST;
        // The Gson JsonArray is handed to addParam as it is, so how the list is encoded on the
        // wire depends on RequestParams.
        params.addParam("cookbook_ids", cookbookIds);
        params.addParam("title", title);
        params.addParam("bill_date", billDate);
    }
}
