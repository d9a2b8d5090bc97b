/*
 * GETs one page of keep-product records with scope and sort values and an optional category
 * filter. The reply is read as a MyKeepProductListRsp.
 */
package com.solvario.pfeed.net.request;

import com.solvario.pfeed.net.ApiRequest;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.RequestParams;
import com.solvario.pfeed.net.entity.MyKeepProductListRsp;

public class GetKeepProductRecords extends ApiRequest<MyKeepProductListRsp> {

    private int page;
    private int categoryId;
    private String scope;
    private String sort;

    /**
     * The constructor takes page, scope, sort, categoryId, which is not the order the fields are
     * declared in.
     */
    public GetKeepProductRecords(int page,String scope,String sort,int categoryId){
        this.page = page;
        this.categoryId = categoryId;
        this.scope = scope;
        this.sort = sort;
    }

    @Override
    public void configure(RequestParams params) {
        params.url = "/api/sgr/keep_product_records";
        params.method = RequestMethod.GET;
        params.addParam("page",page);
        // A categoryId of 0 means no category filter, so the key is left out. Scope and sort are
        // passed to addParam even when they are null.
        if (categoryId!=0)
            params.addParam("category_id",categoryId);
        params.addParam("scope",scope);
        params.addParam("sort", sort);
    }

}
