/*
 * Builds a POST with no body to the likes sub-resource of one cookbook, which is identified only
 * by the id in the path.
 */
package com.solvario.pfeed.net.request;

import com.solvario.pfeed.net.ApiRequest;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.RequestParams;

public class CookbookLikeRequest extends ApiRequest<Void> {

    private int cookbookId;

    public CookbookLikeRequest(int cookbookId) {
        this.cookbookId = cookbookId;
    }

    @Override
    public void configure(RequestParams params) {
        // For example, id 3 gives /api/sgr/cookbooks/3/likes.
        params.url = "/api/sgr/cookbooks/" + cookbookId + "/likes";
        params.method = RequestMethod.POST;
    }
}
