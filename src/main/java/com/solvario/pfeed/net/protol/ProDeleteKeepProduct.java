/*
 * Builds a DELETE request that removes one keep-product record, with the constructor's id as the
 * last path segment; the response body is typed Void.
 */
package com.solvario.pfeed.net.protol;

import com.solvario.pfeed.net.Protocol;
import com.solvario.pfeed.net.ProtocolConfig;
import com.solvario.pfeed.net.RequestMethod;

public class ProDeleteKeepProduct extends Protocol<Void> {

    private int mId;

    public ProDeleteKeepProduct(int id) {
        mId = id;
    }

    @Override
    public void config(ProtocolConfig config) {
        config.api = "/api/sgr/keep_product_records/" + mId;
        config.requestMethod = RequestMethod.DELETE;
    }
}
