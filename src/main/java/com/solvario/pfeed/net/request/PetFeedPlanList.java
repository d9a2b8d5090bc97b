/*
 * Pages through a pet's feed plans with a GET on pet_feed_plans, sending pet_id and page.
 */
package com.solvario.pfeed.net.request;

import com.solvario.pfeed.net.ApiRequest;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.RequestParams;
import com.solvario.pfeed.net.entity.PetFeedPlanListRsp;

public class PetFeedPlanList extends ApiRequest<PetFeedPlanListRsp> {

    private int petId;
    private int page;

    public PetFeedPlanList(int petId, int page) {
        this.petId = petId;
        this.page = page;
    }

    @Override
    public void configure(RequestParams params) {
        params.url = "/api/sgr/pet_feed_plans";
        params.method = RequestMethod.GET;
        // Unlike the cookbook and event lists, pet_id is sent even when it is 0, with no zero
        // check.
        params.addParam("pet_id", petId);
        params.addParam("page", page);
    }
}
