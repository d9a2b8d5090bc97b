/*
 * Requests one page of feed plans for a pet with GET, sending pet_id and page as query parameters.
 */
package com.solvario.pfeed.net.protol;

import com.solvario.pfeed.net.Protocol;
import com.solvario.pfeed.net.ProtocolConfig;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.entity.PetFeedPlanListRsp;

public class ProPetFeedPlanList extends Protocol<PetFeedPlanListRsp> {

    private int mPage;
    private int mPetId;

    /**
     * The constructor takes petId before page. Unlike the cookbook list, a pet id of 0 is still
     * sent rather than dropped.
     */
    public ProPetFeedPlanList(int petId, int page) {
        super();

        mPetId = petId;
        mPage = page;
    }

    @Override
    public void config(ProtocolConfig config) {
        config.api = "/api/sgr/pet_feed_plans";
        config.requestMethod = RequestMethod.GET;
        config.addParam("pet_id", mPetId);
        config.addParam("page", mPage);
    }
    
}
