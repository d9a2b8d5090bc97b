/*
 * Sends a POST with no parameters to one cookbook's collections path, selected by the id placed in
 * the URL; the request is parameterised on Void.
 */
package com.solvario.pfeed.net.request;

import com.solvario.pfeed.net.ApiRequest;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.RequestParams;

public class CookbookCollect extends ApiRequest<Void> {

    private int cookbookId;

    public CookbookCollect(int cookbookId) {
        this.cookbookId = cookbookId;
    }

    @Override
    public void configure(RequestParams params) {
        params.url = "/api/sgr/cookbooks/" + cookbookId + "/collections";
        params.method = RequestMethod.POST;
    }
}
