/*
 * Issues an HTTP DELETE on the cookbook whose id is appended to the cookbooks path; no parameters
 * are added and the request is parameterised on Void.
 */
package com.solvario.pfeed.net.request;

import com.solvario.pfeed.net.ApiRequest;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.RequestParams;

public class CookbookDelete extends ApiRequest<Void> {

    private int cookbookId;

    public CookbookDelete(int cookbookId) {
        this.cookbookId = cookbookId;
    }

    @Override
    public void configure(RequestParams params) {
        params.url = "/api/sgr/cookbooks/" + cookbookId;
        params.method = RequestMethod.DELETE;
    }
}
