/*
 * GET request for statistics per kept product category within a scope, parsed as
 * KeepProductCategoryStatRsp.
 */
package com.solvario.pfeed.net.protol;

import com.solvario.pfeed.net.Protocol;
import com.solvario.pfeed.net.ProtocolConfig;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.entity.KeepProductCategoryStatRsp;

public class ProKeepProductCategoryStat extends Protocol<KeepProductCategoryStatRsp> {

    private String mScope;

    public ProKeepProductCategoryStat(String scope) {
        mScope = scope;
    }

    @Override
    public void config(ProtocolConfig config) {
        config.api = "/api/sgr/keep_product_categories/stat_index";
        config.requestMethod = RequestMethod.GET;
        // The scope is passed through unchecked, and a null scope reaches addParam as null.
        config.addParam("scope", mScope);
    }
}
