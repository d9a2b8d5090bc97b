/*
 * Lists custom feed percentages by pet kind rather than by a single pet: a GET on a fixed path
 * with pet_kind as the sole parameter, parameterised on PetFeedPercentageListRsp.
 */
package com.solvario.pfeed.net.request;

import com.solvario.pfeed.net.ApiRequest;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.RequestParams;
import com.solvario.pfeed.net.entity.PetFeedPercentageListRsp;

public class CustomFeedPercentageList extends ApiRequest<PetFeedPercentageListRsp> {

    private int petKind;

    public CustomFeedPercentageList(int petKind) {
        this.petKind = petKind;
    }

    @Override
    public void configure(RequestParams params) {
        params.url = "/api/sgr/custom_feed_percentages";
        params.method = RequestMethod.GET;
        params.addParam("pet_kind", petKind);
    }
}
