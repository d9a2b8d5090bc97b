/*
 * Describes a GET for one page of comments on a cookbook, parsed into CommentsRsp.
 */
package com.solvario.pfeed.net.request;

import com.solvario.pfeed.net.ApiRequest;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.RequestParams;
import com.solvario.pfeed.net.entity.CommentsRsp;

public class CookbookCommentsRequest extends ApiRequest<CommentsRsp> {
    private int cookbookId;
    private int page;

    public CookbookCommentsRequest(int cookbookId, int page) {
        this.cookbookId = cookbookId;
        this.page = page;
    }

    @Override
    public void configure(RequestParams params) {
        // The cookbook id goes in the path rather than the query, so id 7 yields
        // /api/sgr/cookbooks/7/comments, while page travels as a parameter.
        params.url = "/api/sgr/cookbooks/" + cookbookId + "/comments";
        params.method = RequestMethod.GET;
        params.addParam("page", page);
    }
}
