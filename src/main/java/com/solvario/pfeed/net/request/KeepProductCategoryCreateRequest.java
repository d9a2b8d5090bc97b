/*
 * Describes a POST that creates a keep product category from a title, parsed into NeedProRsp.
 */
package com.solvario.pfeed.net.request;

import com.solvario.pfeed.net.ApiRequest;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.RequestParams;
import com.solvario.pfeed.net.entity.NeedProRsp;

public class KeepProductCategoryCreateRequest extends ApiRequest<NeedProRsp> {
    private String title;

    public KeepProductCategoryCreateRequest(String title) {
        this.title = title;
    }

    @Override
    public void configure(RequestParams params) {
        // Same path as the product-type GET in EventCategoryListRequest; only the method differs.
        params.url = "/api/sgr/keep_product_categories";
        params.method = RequestMethod.POST;
        params.addParam("title", title);
    }
}
