/*
 * Builds a POST to one community cookbook's copy_feed_percentage path, with the cookbook id in the
 * URL and a title sent as the only parameter; the request is parameterised on NeedProRsp.
 */
package com.solvario.pfeed.net.request;

import com.solvario.pfeed.net.ApiRequest;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.RequestParams;
import com.solvario.pfeed.net.entity.NeedProRsp;

public class CommunityCopyFeedPercentage extends ApiRequest<NeedProRsp> {

    private int cookbookId;
    private String title;

    public CommunityCopyFeedPercentage(int cookbookId, String title) {
        this.cookbookId = cookbookId;
        this.title = title;
    }

    @Override
    public void configure(RequestParams params) {
        // The id is concatenated in decimal, so cookbook 42 yields
        // /api/sgr/community/cookbooks/42/copy_feed_percentage.
        params.url = "/api/sgr/community/cookbooks/" + cookbookId + "/copy_feed_percentage";
        params.method = RequestMethod.POST;
        params.addParam("title", title);
    }
}
