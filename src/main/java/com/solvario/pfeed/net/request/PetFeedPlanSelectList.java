/*
 * Fetches the selectable feed plans for a pet with a GET on pet_feed_plans/select_list, with
 * pet_id as the only parameter and no paging.
 */
package com.solvario.pfeed.net.request;

import com.solvario.pfeed.net.ApiRequest;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.RequestParams;
import com.solvario.pfeed.net.entity.PetFeedPlanSelectListRsp;

public class PetFeedPlanSelectList extends ApiRequest<PetFeedPlanSelectListRsp> {

    private int petId;

    public PetFeedPlanSelectList(int petId) {
        this.petId = petId;
    }

    @Override
    public void configure(RequestParams params) {
        params.url = "/api/sgr/pet_feed_plans/select_list";
        params.method = RequestMethod.GET;
        // Added unconditionally, including when the id is 0.
        params.addParam("pet_id", petId);
    }
}
