/*
 * Searches product records by keyword with a GET, reusing MyKeepProductListRsp as the response
 * type.
 */
package com.solvario.pfeed.net.protol;

import com.solvario.pfeed.net.Protocol;
import com.solvario.pfeed.net.ProtocolConfig;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.entity.MyKeepProductListRsp;

public class ProSearchKeepProduct extends Protocol<MyKeepProductListRsp> {

    private String mKeyword;

    public ProSearchKeepProduct(String keyword) {
        super();

        mKeyword = keyword;
    }

    @Override
    public void config(ProtocolConfig config) {
        config.api = "/api/sgr/keep_product_records/search";
        config.requestMethod = RequestMethod.GET;
        // The keyword goes out unchanged, and null or empty strings are not filtered here.
        config.addParam("keyword", mKeyword);
    }
}
