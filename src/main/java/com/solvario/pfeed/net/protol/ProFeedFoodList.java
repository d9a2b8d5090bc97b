/*
 * Requests the cookbook feed foods for one pet kind by GET; the kind is always sent as pet_kind,
 * zero included, and the response is parsed as a FeedFoodListRsp.
 */
package com.solvario.pfeed.net.protol;

import com.solvario.pfeed.net.Protocol;
import com.solvario.pfeed.net.ProtocolConfig;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.entity.FeedFoodListRsp;

public class ProFeedFoodList extends Protocol<FeedFoodListRsp> {

    private int mPetKind;

    public ProFeedFoodList(int petKind) {
        mPetKind = petKind;
    }

    @Override
    public void config(ProtocolConfig config) {
        config.api = "/api/sgr/cookbooks/feed_foods";
        config.requestMethod = RequestMethod.GET;
        config.addParam("pet_kind", mPetKind);
    }
}
