/*
 * Requests the profile path and parses the reply as MyProfileRsp. configure sets only the url and
 * leaves the method at whatever RequestParams already holds.
 */
package com.solvario.pfeed.net.request;

import com.solvario.pfeed.net.ApiRequest;
import com.solvario.pfeed.net.RequestParams;
import com.solvario.pfeed.net.entity.MyProfileRsp;

public class GetMyProfile extends ApiRequest<MyProfileRsp> {
    @Override
    public void configure(RequestParams params) {
        params.url = "/api/sgr/my/profile";
    }
}
