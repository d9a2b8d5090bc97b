/*
 * Requests one page of sale links via GET, optionally limited to one category.
 */
package com.solvario.pfeed.net.protol;

import com.solvario.pfeed.net.Protocol;
import com.solvario.pfeed.net.ProtocolConfig;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.entity.SaleLinkListRsp;

public class ProSaleLinkList extends Protocol<SaleLinkListRsp> {

    private int mCategoryId;
    private int mPage;

    public ProSaleLinkList(int categoryId, int page) {
        super();

        mCategoryId = categoryId;
        mPage = page;
    }

    @Override
    public void config(ProtocolConfig config) {
        config.api = "/api/sgr/sale_links";
        config.requestMethod = RequestMethod.GET;
        // A category id of 0 drops category_id, so the request carries no category filter. Page is
        // always sent, even when it is 0.
        if (mCategoryId != 0) config.addParam("category_id", mCategoryId);
        config.addParam("page", mPage);
    }

}
