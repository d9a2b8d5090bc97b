/*
 * Describes a GET for one page of outstock records; the reply is parsed into InstockRecordListRsp
 * despite the outstock path.
 */
package com.solvario.pfeed.net.request;

import com.solvario.pfeed.net.ApiRequest;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.RequestParams;
import com.solvario.pfeed.net.entity.InstockRecordListRsp;

public class OutstockRecordListRequest extends ApiRequest<InstockRecordListRsp> {
    private int page;

    public OutstockRecordListRequest(int page) {
        this.page = page;
    }

    @Override
    public void configure(RequestParams params) {
        params.url = "/api/sgr/outstock_records";
        params.method = RequestMethod.GET;
        // The page is sent unchanged, with no bounds check.
        params.addParam("page", page);
    }
}
