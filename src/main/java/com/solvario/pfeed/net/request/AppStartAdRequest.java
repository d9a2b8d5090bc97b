/*
 * Fetches the launch advert with a GET that has no parameters; the URL is all the request carries,
 * and the reply is parsed as AppStartAdRsp.
 */
package com.solvario.pfeed.net.request;

import com.solvario.pfeed.net.ApiRequest;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.RequestParams;
import com.solvario.pfeed.net.entity.AppStartAdRsp;

/**
 * 获取开机广告
 */
public class AppStartAdRequest extends ApiRequest<AppStartAdRsp> {

    @Override
    public void configure(RequestParams params) {
        params.url = "/api/sgr/app_start_ad";
        params.method = RequestMethod.GET;
    }
}
