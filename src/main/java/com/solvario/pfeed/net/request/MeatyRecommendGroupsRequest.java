/*
 * Fetches recommended groups with a GET that has no parameters. The reply type is
 * MeatyProductListRsp, the same one the recommended-products request parses into.
 */
package com.solvario.pfeed.net.request;

import com.solvario.pfeed.net.ApiRequest;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.RequestParams;
import com.solvario.pfeed.net.entity.MeatyProductListRsp;

/**
 * 获取推荐分组
 */
public class MeatyRecommendGroupsRequest extends ApiRequest<MeatyProductListRsp> {

    @Override
    public void configure(RequestParams params) {
        params.url = "/api/sgr/meaty/recommend_groups";
        params.method = RequestMethod.GET;
    }
}
