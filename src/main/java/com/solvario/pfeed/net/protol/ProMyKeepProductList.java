/*
 * Paged GET request for kept product records, filtered by scope, sort and optionally a category,
 * and parsed as MyKeepProductListRsp.
 */
package com.solvario.pfeed.net.protol;

import com.solvario.pfeed.net.Protocol;
import com.solvario.pfeed.net.ProtocolConfig;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.entity.MyKeepProductListRsp;

public class ProMyKeepProductList extends Protocol<MyKeepProductListRsp> {

    private int mPage;
    private int mCategoryId;
    private String mScope;
    private String mSort;

    /**
     * The parameter order (page, scope, sort, categoryId) differs from the field order, so callers
     * must follow this signature.
     */
    public ProMyKeepProductList(int page, String scope, String sort, int categoryId) {
        mPage = page;
        mCategoryId = categoryId;
        mScope = scope;
        mSort = sort;
    }

    @Override
    public void config(ProtocolConfig config) {
        config.api = "/api/sgr/keep_product_records";
        config.requestMethod = RequestMethod.GET;

        config.addParam("page", mPage);
        // A categoryId of 0 leaves category_id out; page, scope and sort are sent every time, even
        // when null.
        if (mCategoryId != 0) {
            config.addParam("category_id", mCategoryId);
        }

        config.addParam("scope", mScope);
        config.addParam("sort", mSort);
    }
}
