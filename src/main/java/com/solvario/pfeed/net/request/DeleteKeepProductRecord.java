/*
 * Deletes one kept product record by sending DELETE to the record path with the id appended, so id
 * 4 gives "/api/sgr/keep_product_records/4". Nothing else is sent.
 */
package com.solvario.pfeed.net.request;

import com.solvario.pfeed.net.ApiRequest;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.RequestParams;

public class DeleteKeepProductRecord extends ApiRequest<Void> {
    private int recordId;

    public DeleteKeepProductRecord(int recordId) {
        this.recordId = recordId;
    }

    @Override
    public void configure(RequestParams params) {
        params.url = "/api/sgr/keep_product_records/" + this.recordId;
        params.method = RequestMethod.DELETE;
    }
}
