/*
 * Builds a paged GET of in-stock records and parses the reply as InstockRecordListRsp. The page
 * number is added on every call, including 0, with no bounds check.
 */
package com.solvario.pfeed.net.request;

import com.solvario.pfeed.net.ApiRequest;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.RequestParams;
import com.solvario.pfeed.net.entity.InstockRecordListRsp;

public class InstockRecordListRequest extends ApiRequest<InstockRecordListRsp> {

    private int page;

    public InstockRecordListRequest(int page) {
        this.page = page;
    }

    @Override
    public void configure(RequestParams params) {
        params.url = "/api/sgr/instock_records";
        params.method = RequestMethod.GET;
        params.addParam("page", page);
    }
}
