/*
 * Describes a GET that fetches a single cookbook by id and parses it into CookbookDetailRsp.
 */
package com.solvario.pfeed.net.request;

import com.solvario.pfeed.net.ApiRequest;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.RequestParams;
import com.solvario.pfeed.net.entity.CookbookDetailRsp;

public class CookbookDetailRequest extends ApiRequest<CookbookDetailRsp> {
    private int cookbookId;

    public CookbookDetailRequest(int cookbookId) {
        this.cookbookId = cookbookId;
    }

    @Override
    public void configure(RequestParams params) {
        // No parameters are added; the id alone selects the cookbook through the path.
        params.url = "/api/sgr/cookbooks/" + cookbookId;
        params.method = RequestMethod.GET;
    }
}
