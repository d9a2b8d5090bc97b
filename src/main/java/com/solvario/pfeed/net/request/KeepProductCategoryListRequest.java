/*
 * Builds a GET with no parameters that fetches the keep product categories and parses the reply as
 * KeepProductCategoryListRsp; every instance sends the same request.
 */
package com.solvario.pfeed.net.request;

import com.solvario.pfeed.net.ApiRequest;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.RequestParams;
import com.solvario.pfeed.net.entity.KeepProductCategoryListRsp;

public class KeepProductCategoryListRequest extends ApiRequest<KeepProductCategoryListRsp> {
    @Override
    public void configure(RequestParams params) {
        params.url = "/api/sgr/keep_product_categories";
        params.method = RequestMethod.GET;
    }
}
