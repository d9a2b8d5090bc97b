/*
 * Fetches the sale category list with a plain GET that carries no parameters, parsing the reply as
 * SaleCategoryListRsp.
 */
package com.solvario.pfeed.net.request;

import com.solvario.pfeed.net.ApiRequest;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.RequestParams;
import com.solvario.pfeed.net.entity.SaleCategoryListRsp;

public class GetSaleCategories extends ApiRequest<SaleCategoryListRsp> {
    @Override
    public void configure(RequestParams params) {
        params.url = "/api/sgr/sale_categories";
        params.method = RequestMethod.GET;
    }
}
