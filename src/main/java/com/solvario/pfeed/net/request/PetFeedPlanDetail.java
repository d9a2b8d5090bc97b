/*
 * Fetches one pet feed plan by id with a parameterless GET on /api/sgr/pet_feed_plans/{id},
 * parameterised on PetFeedPlanDetailRsp; the plan id alone selects it and no pet id is sent.
 */
package com.solvario.pfeed.net.request;

import com.solvario.pfeed.net.ApiRequest;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.RequestParams;
import com.solvario.pfeed.net.entity.PetFeedPlanDetailRsp;

public class PetFeedPlanDetail extends ApiRequest<PetFeedPlanDetailRsp> {

    private int feedPlanId;

    public PetFeedPlanDetail(int feedPlanId) {
        this.feedPlanId = feedPlanId;
    }

    @Override
    public void configure(RequestParams params) {
        params.url = "/api/sgr/pet_feed_plans/" + feedPlanId;
        params.method = RequestMethod.GET;
    }
}
