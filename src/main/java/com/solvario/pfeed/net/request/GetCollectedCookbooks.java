/*
 * GETs one page of the collected cookbooks list under /api/sgr/my and reads it as a
 * CommunityCookbookListRsp.
 */
package com.solvario.pfeed.net.request;

import com.solvario.pfeed.net.ApiRequest;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.RequestParams;
import com.solvario.pfeed.net.entity.CommunityCookbookListRsp;

public class GetCollectedCookbooks extends ApiRequest<CommunityCookbookListRsp> {

    private int page;
    public GetCollectedCookbooks(int page){
        this.page = page;
    }

    @Override
    public void configure(RequestParams params) {
        params.url = "/api/sgr/my/collect_cookbooks";
        params.method = RequestMethod.GET;
        // The page number is always sent, including 0. GetRecommendCookbooks, by contrast, drops a
        // zero page.
        params.addParam("page",page);
    }
}
