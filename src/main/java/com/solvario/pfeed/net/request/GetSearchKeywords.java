/*
 * Fetches search keywords from the cookbooks section with GET, always passing the constructor's
 * kind as "kind". No value of kind is treated as unset, and the reply is parsed as
 * FoodSearchKeywordListRsp.
 */
package com.solvario.pfeed.net.request;

import com.solvario.pfeed.net.ApiRequest;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.RequestParams;
import com.solvario.pfeed.net.entity.FoodSearchKeywordListRsp;

public class GetSearchKeywords extends ApiRequest<FoodSearchKeywordListRsp> {
    private int kind;

    public GetSearchKeywords(int kind) {
        this.kind = kind;
    }

    @Override
    public void configure(RequestParams params) {
        params.url = "/api/sgr/cookbooks/search_keywords";
        params.method = RequestMethod.GET;
        params.addParam("kind", kind);
    }
}
