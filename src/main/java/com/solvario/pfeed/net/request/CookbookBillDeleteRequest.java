/*
 * Builds a DELETE for one cookbook bill; the id travels only in the path, and no body parameters
 * are added.
 */
package com.solvario.pfeed.net.request;

import com.solvario.pfeed.net.ApiRequest;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.RequestParams;

public class CookbookBillDeleteRequest extends ApiRequest<Void> {

    private int billId;

    public CookbookBillDeleteRequest(int billId) {
        this.billId = billId;
    }

    @Override
    public void configure(RequestParams params) {
        // For example, a billId of 7 gives /api/sgr/user_food_price/cookbook_bills/7.
        params.url = "/api/sgr/user_food_price/cookbook_bills/" + billId;
        params.method = RequestMethod.DELETE;
    }
}
