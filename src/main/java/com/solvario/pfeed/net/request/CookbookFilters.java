/*
 * Fetches the community cookbook filter data with a parameterless GET, declared with
 * CookbookFilterDataRsp as the request's type argument.
 */
package com.solvario.pfeed.net.request;

import com.solvario.pfeed.net.ApiRequest;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.RequestParams;
import com.solvario.pfeed.net.entity.CookbookFilterDataRsp;

public class CookbookFilters extends ApiRequest<CookbookFilterDataRsp> {

    @Override
    public void configure(RequestParams params) {
        params.url = "/api/sgr/community/cookbooks/filters";
        params.method = RequestMethod.GET;
    }
}
