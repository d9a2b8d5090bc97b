/*
 * Fetches one cookbook bill from under the user food price path, using GET on a path that ends in
 * the bill id, so id 5 gives ".../cookbook_bills/5". The reply is parsed as CookbookBillDetailRsp.
 */
package com.solvario.pfeed.net.request;

import com.solvario.pfeed.net.ApiRequest;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.RequestParams;
import com.solvario.pfeed.net.entity.CookbookBillDetailRsp;

public class GetCookbookBillDetail extends ApiRequest<CookbookBillDetailRsp> {
    private int cookbookBillId;

    public GetCookbookBillDetail(int cookbookBillId) {
        this.cookbookBillId = cookbookBillId;
    }

    @Override
    public void configure(RequestParams params) {
        params.url = "/api/sgr/user_food_price/cookbook_bills/" + cookbookBillId;
        params.method = RequestMethod.GET;
    }
}
