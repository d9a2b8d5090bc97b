/*
 * Describes a GET for cookbook bill statistics for a single year, parsed into YearStatRsp.
 */
package com.solvario.pfeed.net.request;

import com.solvario.pfeed.net.ApiRequest;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.RequestParams;
import com.solvario.pfeed.net.entity.YearStatRsp;

public class CookbookBillYearStatRequest extends ApiRequest<YearStatRsp> {
    private int year;

    public CookbookBillYearStatRequest(int year) {
        this.year = year;
    }

    @Override
    public void configure(RequestParams params) {
        params.url = "/api/sgr/user_food_price/cookbook_bills_year_stat";
        params.method = RequestMethod.GET;
        // The year is passed through as an int without any range check, so zero or negative values
        // reach the server unchanged.
        params.addParam("year", year);
    }
}
