/*
 * Fetches the community banner list with a plain GET and no parameters. The class holds no state,
 * so every configure call fills in the same values.
 */
package com.solvario.pfeed.net.request;

import com.solvario.pfeed.net.ApiRequest;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.RequestParams;
import com.solvario.pfeed.net.entity.CommunityBannerListRsp;

public class GetCommunityBanners extends ApiRequest<CommunityBannerListRsp> {

    @Override
    public void configure(RequestParams params) {
        params.url = "/api/sgr/community/banners";
        params.method = RequestMethod.GET;
    }
}
