/*
 * Describes a GET that searches keep product records by keyword, parsed into MyKeepProductListRsp.
 */
package com.solvario.pfeed.net.request;

import com.solvario.pfeed.net.ApiRequest;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.RequestParams;
import com.solvario.pfeed.net.entity.MyKeepProductListRsp;

public class KeepProductSearchRequest extends ApiRequest<MyKeepProductListRsp> {
    private String keyword;

    public KeepProductSearchRequest(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public void configure(RequestParams params) {
        params.url = "/api/sgr/keep_product_records/search";
        params.method = RequestMethod.GET;
        // The keyword is sent as given, with no trimming or empty check, so an empty string still
        // produces a search request.
        params.addParam("keyword", keyword);
    }
}
