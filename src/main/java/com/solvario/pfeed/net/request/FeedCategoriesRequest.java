/*
 * Fetches the feed categories under the custom feed percentages path for one pet kind by GET.
 * pet_kind is the only parameter, and the results are parsed into FeedPercentageCategoriesRsp.
 */
package com.solvario.pfeed.net.request;

import com.solvario.pfeed.net.ApiRequest;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.RequestParams;
import com.solvario.pfeed.net.entity.FeedPercentageCategoriesRsp;

public class FeedCategoriesRequest extends ApiRequest<FeedPercentageCategoriesRsp> {

    private int petKind;

    public FeedCategoriesRequest(int pet_kind) {
        this.petKind = pet_kind;
    }

    @Override
    public void configure(RequestParams params) {
        params.url = "/api/sgr/custom_feed_percentages/feed_categories";
        params.method = RequestMethod.GET;
        params.addParam("pet_kind", petKind);
    }
}
