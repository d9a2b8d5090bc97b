/*
 * Builds a GET for statistics on keep product categories, with the caller's scope string as its
 * only query parameter.
 */
package com.solvario.pfeed.net.request;

import com.solvario.pfeed.net.ApiRequest;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.RequestParams;
import com.solvario.pfeed.net.entity.KeepProductCategoryStatRsp;

public class KeepProductCategoryStatRequest extends ApiRequest<KeepProductCategoryStatRsp> {

    private String scope;

    public KeepProductCategoryStatRequest(String scope) {
        this.scope = scope;
    }

    @Override
    public void configure(RequestParams params) {
        params.url = "/api/sgr/keep_product_categories/stat_index";
        params.method = RequestMethod.GET;
        // The scope is added even when it is null or empty, and its value is not checked here.
        params.addParam("scope", scope);
    }
}
