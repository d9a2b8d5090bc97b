/*
 * Lists one pet's custom feed percentages with a parameterless GET on that pet's path, sharing the
 * PetFeedPercentageListRsp type argument with the pet-kind list request.
 */
package com.solvario.pfeed.net.request;

import com.solvario.pfeed.net.ApiRequest;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.RequestParams;
import com.solvario.pfeed.net.entity.PetFeedPercentageListRsp;

public class PetCustomFeedPercentages extends ApiRequest<PetFeedPercentageListRsp> {

    private int petId;

    public PetCustomFeedPercentages(int petId) {
        this.petId = petId;
    }

    @Override
    public void configure(RequestParams params) {
        params.url = "/api/sgr/user_pets/" + petId + "/custom_feed_percentages";
        params.method = RequestMethod.GET;
    }
}
