/*
 * Loads the home data with a parameterless GET and sets a fixed cacheKey of home_index on the
 * request parameters.
 */
package com.solvario.pfeed.net.request;

import com.solvario.pfeed.net.ApiRequest;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.RequestParams;
import com.solvario.pfeed.net.entity.HomeIndexRsp;

public class HomeIndex extends ApiRequest<HomeIndexRsp> {

    @Override
    public void configure(RequestParams params) {
        params.url = "/api/sgr/home";
        params.method = RequestMethod.GET;
        params.cacheKey = "home_index";
    }
}
