/*
 * Describes a GET for one page of cookbook bills, parsed into CookbookBillListRsp.
 */
package com.solvario.pfeed.net.request;

import com.solvario.pfeed.net.ApiRequest;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.RequestParams;
import com.solvario.pfeed.net.entity.CookbookBillListRsp;

public class CookbookBillListRequest extends ApiRequest<CookbookBillListRsp> {
    private int page;

    public CookbookBillListRequest(int page) {
        this.page = page;
    }

    @Override
    public void configure(RequestParams params) {
        params.url = "/api/sgr/user_food_price/cookbook_bills";
        params.method = RequestMethod.GET;
        // The page number is sent as an int unchanged; no paging base or bounds are applied here.
        params.addParam("page", page);
    }
}
