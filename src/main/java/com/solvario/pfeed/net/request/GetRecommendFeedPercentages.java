/*
 * GETs recommended feed percentages, optionally filtered by pet kind. The reply is read as a
 * RecommendFeedPercentageListRsp.
 */
package com.solvario.pfeed.net.request;

import com.solvario.pfeed.net.ApiRequest;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.RequestParams;
import com.solvario.pfeed.net.entity.RecommendFeedPercentageListRsp;

public class GetRecommendFeedPercentages extends ApiRequest<RecommendFeedPercentageListRsp> {

    private int petKind;

    public GetRecommendFeedPercentages(int petKind){
        this.petKind = petKind;
    }

    @Override
    public void configure(RequestParams params) {
        params.url = "/api/sgr/recommend_feed_percentages";
        params.method = RequestMethod.GET;
        // Only -1 suppresses the filter, so a petKind of 0 is still sent as pet_kind=0.
        if (petKind != -1){
            params.addParam("pet_kind",petKind);
        }
    }
}
