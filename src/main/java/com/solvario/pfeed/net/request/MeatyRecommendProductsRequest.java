/*
 * Fetches recommended products with a GET that has no parameters. Its reply type matches the
 * groups request, so both are parsed as MeatyProductListRsp.
 */
package com.solvario.pfeed.net.request;

import com.solvario.pfeed.net.ApiRequest;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.RequestParams;
import com.solvario.pfeed.net.entity.MeatyProductListRsp;

/**
 * 获取推荐商品
 */
public class MeatyRecommendProductsRequest extends ApiRequest<MeatyProductListRsp> {

    @Override
    public void configure(RequestParams params) {
        params.url = "/api/sgr/meaty/recommend_products";
        params.method = RequestMethod.GET;
    }
}
