/*
 * Describes a PUT that marks one keep product record as used, sending no parameters and expecting
 * no typed response body; the record id appears only in the path.
 */
package com.solvario.pfeed.net.request;

import com.solvario.pfeed.net.ApiRequest;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.RequestParams;

public class KeepProductUsedRequest extends ApiRequest<Void> {
    private int recordId;

    public KeepProductUsedRequest(int recordId) {
        this.recordId = recordId;
    }

    @Override
    public void configure(RequestParams params) {
        params.url = "/api/sgr/keep_product_records/" + recordId + "/used";
        params.method = RequestMethod.PUT;
    }
}
