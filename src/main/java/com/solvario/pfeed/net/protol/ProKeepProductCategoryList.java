/*
 * Parameterless GET request for the kept product categories, parsed as KeepProductCategoryListRsp;
 * config sets only the path and method.
 */
package com.solvario.pfeed.net.protol;

import com.solvario.pfeed.net.Protocol;
import com.solvario.pfeed.net.ProtocolConfig;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.entity.KeepProductCategoryListRsp;

public class ProKeepProductCategoryList extends Protocol<KeepProductCategoryListRsp> {

    @Override
    public void config(ProtocolConfig config) {
        config.api = "/api/sgr/keep_product_categories";
        config.requestMethod = RequestMethod.GET;
    }
}
