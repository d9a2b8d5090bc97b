/*
 * Sends a DELETE for one in-stock record named by its id in the path. It also adds a "try"
 * parameter holding the caller's tryCount.
 */
package com.solvario.pfeed.net.request;

import com.solvario.pfeed.net.ApiRequest;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.RequestParams;

public class DeleteInstockRecord extends ApiRequest<Void> {

    private int instockRecordId;
    private int tryCount;

    public DeleteInstockRecord(int instockRecordId,int tryCount){
        this.instockRecordId = instockRecordId;
        this.tryCount = tryCount;
    }

    @Override
    public void configure(RequestParams params) {
        params.url = "/api/sgr/instock_records/"+instockRecordId;
        // tryCount is passed through as given. This class neither increments nor bounds it.
        params.addParam("try",tryCount);
        params.method = RequestMethod.DELETE;
    }
}
