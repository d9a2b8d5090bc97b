/*
 * Requests one page of recommended cookbooks via GET, where every query parameter is optional.
 */
package com.solvario.pfeed.net.protol;

import com.solvario.pfeed.net.Protocol;
import com.solvario.pfeed.net.ProtocolConfig;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.entity.RecommendCookbookListRsp;

public class ProRecommendCookbookList extends Protocol<RecommendCookbookListRsp> {

    private int mPetKind;
    private int mRankId;
    private int mPage;

    public ProRecommendCookbookList(int petKind, int rankId, int page) {
        super();

        mPetKind = petKind;
        mRankId = rankId;
        mPage = page;
    }

    @Override
    public void config(ProtocolConfig config) {
        config.api = "/api/sgr/community/recommend_cookbooks";
        config.requestMethod = RequestMethod.GET;
        // Pet kind uses -1, not 0, as its omit value, so a kind of 0 is still sent. Rank id and
        // page are dropped when they are 0.
        if (mPetKind != -1) config.addParam("pet_kind", mPetKind);
        if (mRankId != 0) config.addParam("rank_id", mRankId);
        // With page 0 the request carries no page parameter at all.
        if (mPage != 0) config.addParam("page", mPage);
    }
}
