/*
 * Fetches one custom feed percentage belonging to a pet through a GET whose path nests both ids,
 * pet first and then the percentage id; no query parameters are added.
 */
package com.solvario.pfeed.net.request;

import com.solvario.pfeed.net.ApiRequest;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.RequestParams;
import com.solvario.pfeed.net.entity.CustomPercentageDetailRsp;

public class CustomFeedPercentageDetail extends ApiRequest<CustomPercentageDetailRsp> {

    private int petId;
    private int customFeedPercentageId;

    public CustomFeedPercentageDetail(int petId, int customFeedPercentageId) {
        this.petId = petId;
        this.customFeedPercentageId = customFeedPercentageId;
    }

    @Override
    public void configure(RequestParams params) {
        // Example: pet 7 and percentage 3 give /api/sgr/user_pets/7/custom_feed_percentages/3.
        params.url = "/api/sgr/user_pets/" + petId + "/custom_feed_percentages/" + customFeedPercentageId;
        params.method = RequestMethod.GET;
    }
}
