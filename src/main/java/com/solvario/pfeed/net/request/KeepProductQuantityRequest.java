/*
 * Describes a PUT that sets the quantity of one keep product record, with no typed response body.
 */
package com.solvario.pfeed.net.request;

import com.solvario.pfeed.net.ApiRequest;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.RequestParams;

public class KeepProductQuantityRequest extends ApiRequest<Void> {
    private int recordId;
    /**
     * The only constructor always overwrites this initializer, so the sent quantity is whatever
     * the caller passes.
     */
    private int quantity = 0;

    public KeepProductQuantityRequest(int recordId, int quantity) {
        this.recordId = recordId;
        this.quantity = quantity;
    }

    @Override
    public void configure(RequestParams params) {
        params.url = "/api/sgr/keep_product_records/" + recordId + "/quantity";
        params.method = RequestMethod.PUT;
        params.addParam("quantity", quantity);
    }
}
