/*
 * Copies a recommended feed percentage by POSTing to its copy_v2 path with no body parameters; the
 * id in the URL is the only input.
 */
package com.solvario.pfeed.net.request;

import com.solvario.pfeed.net.ApiRequest;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.RequestParams;
import com.solvario.pfeed.net.entity.CopyFeedPercentageRsp;

public class RecommendFeedPercentageCopy extends ApiRequest<CopyFeedPercentageRsp> {

    private int recommendFeedPercentageId;

    public RecommendFeedPercentageCopy(int recommendFeedPercentageId) {
        this.recommendFeedPercentageId = recommendFeedPercentageId;
    }

    @Override
    public void configure(RequestParams params) {
        // Example: id 12 gives /api/sgr/recommend_feed_percentages/12/copy_v2.
        params.url = "/api/sgr/recommend_feed_percentages/" + recommendFeedPercentageId + "/copy_v2";
        params.method = RequestMethod.POST;
    }
}
