/*
 * Removes a like from a cookbook with a DELETE to the cookbook's likes path. The id lives only in
 * the URL, and no parameters are added.
 */
package com.solvario.pfeed.net.request;

import com.solvario.pfeed.net.ApiRequest;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.RequestParams;

public class DeleteCookbookLikeRequest extends ApiRequest<Void> {

    private int cookbookId;

    public DeleteCookbookLikeRequest(int cookbookId) {
        this.cookbookId = cookbookId;
    }

    @Override
    public void configure(RequestParams params) {
        params.url = "/api/sgr/cookbooks/" + cookbookId + "/likes";
        params.method = RequestMethod.DELETE;
    }
}
