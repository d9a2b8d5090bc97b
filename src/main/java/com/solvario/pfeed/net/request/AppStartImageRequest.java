/*
 * Requests the launch image and passes a fixed app_id value; the reply is parsed as
 * LaunchImageRsp.
 */
package com.solvario.pfeed.net.request;

import com.solvario.pfeed.net.ApiRequest;
import com.solvario.pfeed.net.RequestParams;
import com.solvario.pfeed.net.entity.LaunchImageRsp;

/**
 * 获取开机启动图
 */
public class AppStartImageRequest extends ApiRequest<LaunchImageRsp> {

    @Override
    public void configure(RequestParams params) {
        // No method is set, so whatever RequestParams holds by default applies.
        params.url = "/api/app_start_image";
        params.addParam("app_id", "pfeedandroid");
    }
}
