/*
 * Describes a GET for one page of sale links, optionally filtered by category, parsed into
 * SaleLinkListRsp.
 */
package com.solvario.pfeed.net.request;

import com.solvario.pfeed.net.ApiRequest;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.RequestParams;
import com.solvario.pfeed.net.entity.SaleLinkListRsp;

public class SaleLinkListRequest extends ApiRequest<SaleLinkListRsp> {
    private int categoryId;
    private int page;

    public SaleLinkListRequest(int categoryId, int page) {
        this.categoryId = categoryId;
        this.page = page;
    }

    @Override
    public void configure(RequestParams params) {
        params.url = "/api/sgr/sale_links";
        params.method = RequestMethod.GET;
        // Category 0 leaves the filter out: categoryId 0 and page 2 send only page=2, while
        // categoryId 4 and page 2 send both values.
        if (categoryId != 0) {
            params.addParam("category_id", categoryId);
        }
        params.addParam("page", page);
    }
}
