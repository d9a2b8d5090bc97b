/*
 * Fetches recommended feed percentages via GET, optionally filtered by pet kind.
 */
package com.solvario.pfeed.net.protol;

import com.solvario.pfeed.net.Protocol;
import com.solvario.pfeed.net.ProtocolConfig;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.entity.RecommendFeedPercentageListRsp;

public class ProRecommendFeedPercentageList extends Protocol<RecommendFeedPercentageListRsp> {

    private int mPetKind;

    public ProRecommendFeedPercentageList(int petKind) {
        super();

        mPetKind = petKind;
    }

    @Override
    public void config(ProtocolConfig config) {
        config.api = "/api/sgr/recommend_feed_percentages";
        config.requestMethod = RequestMethod.GET;
        // A kind of -1 omits pet_kind so no filter is sent, while a kind of 0 is still sent,
        // matching the recommended cookbook request.
        if (mPetKind != -1) config.addParam("pet_kind", mPetKind);
    }

}
