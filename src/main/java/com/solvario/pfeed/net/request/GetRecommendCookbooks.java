/*
 * GETs recommended community cookbooks. Each of the three filters is optional and is left out when
 * it holds its sentinel value.
 */
package com.solvario.pfeed.net.request;

import com.solvario.pfeed.net.ApiRequest;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.RequestParams;
import com.solvario.pfeed.net.entity.RecommendCookbookListRsp;

public class GetRecommendCookbooks extends ApiRequest<RecommendCookbookListRsp> {

    private int petKind;
    private int rankId;
    private int page;

    public GetRecommendCookbooks(int petKind,int rankId,int page){
        this.petKind = petKind;
        this.rankId = rankId;
        this.page = page;
    }

    @Override
    public void configure(RequestParams params) {
        params.url = "/api/sgr/community/recommend_cookbooks";
        params.method = RequestMethod.GET;
        // petKind uses -1 as its no-filter value, so a petKind of 0 is still sent. rankId and page
        // use 0 as their sentinel instead.
        if (petKind != -1){
            params.addParam("pet_kind",petKind);
        }
        if(rankId!=0)
            params.addParam("rank_id",rankId);
        // For example, petKind 0, rankId 0 and page 2 send pet_kind=0 and page=2 only.
        if(page!=0)
            params.addParam("page",page);
    }
}
