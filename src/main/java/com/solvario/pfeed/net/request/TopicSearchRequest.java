/*
 * Builds a GET that searches topics by keyword and parses the reply as TopicListRsp, the same type
 * TopicListRequest uses.
 */
package com.solvario.pfeed.net.request;

import com.solvario.pfeed.net.ApiRequest;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.RequestParams;
import com.solvario.pfeed.net.entity.TopicListRsp;

public class TopicSearchRequest extends ApiRequest<TopicListRsp> {

    private String keyword;

    public TopicSearchRequest(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public void configure(RequestParams params) {
        params.url  = "/api/sgr/topics/search_topics";
        params.method = RequestMethod.GET;
        // The keyword is added exactly as given, with no trimming and no empty or null check.
        params.addParam("keyword", keyword);
    }
}
