/*
 * Describes a GET for detailed cookbook bill statistics over a date range, parsed into
 * CookbookBillDetailRsp.
 */
package com.solvario.pfeed.net.request;

import com.solvario.pfeed.net.ApiRequest;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.RequestParams;
import com.solvario.pfeed.net.entity.CookbookBillDetailRsp;

public class CookbookBillDetailStatRequest extends ApiRequest<CookbookBillDetailRsp> {
    private String beginDate;
    private String endDate;

    public CookbookBillDetailStatRequest(String beginDate, String endDate) {
        this.beginDate = beginDate;
        this.endDate = endDate;
    }

    @Override
    public void configure(RequestParams params) {
        params.url = "/api/sgr/user_food_price/detail_cookbook_bills_stat";
        params.method = RequestMethod.GET;
        // Both dates are sent as the given strings with no formatting or ordering check here, so
        // the caller must supply them in the form the server reads.
        params.addParam("begin_date", beginDate);
        params.addParam("end_date", endDate);
    }
}
