/*
 * Deletes one outstock record by id with a DELETE request and also passes the caller's try count
 * as the "try" parameter. This class gives that count no meaning of its own and sends it exactly
 * as given.
 */
package com.solvario.pfeed.net.request;

import com.solvario.pfeed.net.ApiRequest;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.RequestParams;

public class DeleteOutstockRecord extends ApiRequest<Void> {
    private int recordId;
    private int tryCount;

    public DeleteOutstockRecord(int recordId, int tryCount) {
        this.recordId = recordId;
        this.tryCount = tryCount;
    }

    @Override
    public void configure(RequestParams params) {
        params.url = "/api/sgr/outstock_records/" + this.recordId;
        params.addParam("try", this.tryCount);
        params.method = RequestMethod.DELETE;
    }
}
