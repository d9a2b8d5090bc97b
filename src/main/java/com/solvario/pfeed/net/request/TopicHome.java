/*
 * Fetches topic home data with a parameterless GET on /api/sgr/topics/home, parameterised on
 * TopicHomeRsp.
 */
package com.solvario.pfeed.net.request;

import com.solvario.pfeed.net.ApiRequest;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.RequestParams;
import com.solvario.pfeed.net.entity.TopicHomeRsp;

public class TopicHome extends ApiRequest<TopicHomeRsp> {

    @Override
    public void configure(RequestParams params) {
        params.url = "/api/sgr/topics/home";
        params.method = RequestMethod.GET;
    }
}
