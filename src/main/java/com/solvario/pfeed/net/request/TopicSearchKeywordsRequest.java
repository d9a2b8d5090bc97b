/*
 * Builds a GET with no parameters for the topic search keywords and parses the reply as
 * FoodSearchKeywordListRsp.
 */
package com.solvario.pfeed.net.request;

import com.solvario.pfeed.net.ApiRequest;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.RequestParams;
import com.solvario.pfeed.net.entity.FoodSearchKeywordListRsp;

public class TopicSearchKeywordsRequest extends ApiRequest<FoodSearchKeywordListRsp> {
    @Override
    public void configure(RequestParams params) {
        params.url = "/api/sgr/topics/search_keywords";
        params.method = RequestMethod.GET;
    }
}
