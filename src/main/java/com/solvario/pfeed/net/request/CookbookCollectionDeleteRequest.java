/*
 * Builds a DELETE on the collections sub-resource of one cookbook; the id goes in the path, and no
 * other parameters are sent.
 */
package com.solvario.pfeed.net.request;

import com.solvario.pfeed.net.ApiRequest;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.RequestParams;

public class CookbookCollectionDeleteRequest extends ApiRequest<Void> {

    private int cookbookId;

    public CookbookCollectionDeleteRequest(int cookbookId) {
        this.cookbookId = cookbookId;
    }

    @Override
    public void configure(RequestParams params) {
        // For example, id 12 gives /api/sgr/cookbooks/12/collections.
        params.url = "/api/sgr/cookbooks/"+ cookbookId +"/collections";
        params.method = RequestMethod.DELETE;
    }
}
