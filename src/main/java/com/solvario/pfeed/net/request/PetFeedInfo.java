/*
 * Fetches feed info for a pet by a GET on its user_pets path, passing a coefficient, a feed
 * percentage id and a feed rule as query parameters.
 */
package com.solvario.pfeed.net.request;

import com.solvario.pfeed.net.ApiRequest;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.RequestParams;
import com.solvario.pfeed.net.entity.FeedInfoRsp;

public class PetFeedInfo extends ApiRequest<FeedInfoRsp> {

    private int feedPercentageId;
    private int petId;
    private int feedRule;
    private float coefficient;

    /**
     * The argument order differs from the field order (petId, coefficient, feedPercentageId,
     * feedRule), so callers must follow this signature.
     */
    public PetFeedInfo(int petId, float coefficient, int feedPercentageId, int feedRule) {
        this.petId = petId;
        this.feedPercentageId = feedPercentageId;
        this.coefficient = coefficient;
        this.feedRule = feedRule;
    }

    @Override
    public void configure(RequestParams params) {
        params.url = "/api/sgr/user_pets/" + petId + "/feed_info";
        params.method = RequestMethod.GET;
        params.addParam("coefficient", coefficient);
        params.addParam("feed_percentage_id", feedPercentageId);
        params.addParam("feed_rule", feedRule);
    }
}
