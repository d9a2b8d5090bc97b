/*
 * Loads one feed plan by id through a GET on the plan's own path, with no query parameters.
 */
package com.solvario.pfeed.net.protol;

import com.solvario.pfeed.net.Protocol;
import com.solvario.pfeed.net.ProtocolConfig;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.entity.PetFeedPlanDetailRsp;

public class ProPetFeedPlanDetail extends Protocol<PetFeedPlanDetailRsp> {

    private int mPlanId;

    public ProPetFeedPlanDetail(int planId) {
        super();

        mPlanId = planId;
    }

    @Override
    public void config(ProtocolConfig config) {
        // For example, plan id 12 yields "/api/sgr/pet_feed_plans/12". An id of 0 is not checked
        // and still forms a path.
        config.api = "/api/sgr/pet_feed_plans/" + mPlanId;
        config.requestMethod = RequestMethod.GET;
    }
    
}
