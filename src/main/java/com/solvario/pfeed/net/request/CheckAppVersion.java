/*
 * Describes a request to /api/check_app_version that sends one integer code and expects a
 * CheckUpdateRsp. It never sets params.method, so the method is whatever RequestParams holds by
 * default.
 */
package com.solvario.pfeed.net.request;

import com.solvario.pfeed.net.ApiRequest;
import com.solvario.pfeed.net.RequestParams;
import com.solvario.pfeed.net.entity.CheckUpdateRsp;

public class CheckAppVersion extends ApiRequest<CheckUpdateRsp> {

    private int code;

    public CheckAppVersion(int code){
        this.code = code;
    }

    @Override
    public void configure(RequestParams params) {
        params.url = "/api/check_app_version";
        params.addParam("code",code);
    }

}
