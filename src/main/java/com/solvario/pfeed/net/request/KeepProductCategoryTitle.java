/*
 * Sends a PUT to one keep_product_categories entry, selected by id, carrying a title parameter;
 * parameterised on NeedProRsp like the community copy request.
 */
package com.solvario.pfeed.net.request;

import com.solvario.pfeed.net.ApiRequest;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.RequestParams;
import com.solvario.pfeed.net.entity.NeedProRsp;

public class KeepProductCategoryTitle extends ApiRequest<NeedProRsp> {

    private int categoryId;
    private String title;

    public KeepProductCategoryTitle(int categoryId, String title) {
        this.categoryId = categoryId;
        this.title = title;
    }

    @Override
    public void configure(RequestParams params) {
        params.url = "/api/sgr/keep_product_categories/" + categoryId;
        params.method = RequestMethod.PUT;
        // The title is not checked here, so a null or empty title reaches addParam as it is.
        params.addParam("title", title);
    }
}
