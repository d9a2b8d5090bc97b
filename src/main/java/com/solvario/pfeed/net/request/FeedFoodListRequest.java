/*
 * Builds a GET that lists feed foods filtered by pet kind and parses the reply as FeedFoodListRsp.
 * The pet kind is added on every call with no unset check, so even 0 or -1 is sent.
 */
package com.solvario.pfeed.net.request;

import com.solvario.pfeed.net.ApiRequest;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.RequestParams;
import com.solvario.pfeed.net.entity.FeedFoodListRsp;

public class FeedFoodListRequest extends ApiRequest<FeedFoodListRsp> {

    private int petKind;

    public FeedFoodListRequest(int petKind) {
        this.petKind = petKind;
    }

    @Override
    public void configure(RequestParams params) {
        params.url = "/api/sgr/cookbooks/feed_foods";
        params.method = RequestMethod.GET;
        params.addParam("pet_kind", petKind);
    }
}
