/*
 * Fetches the app start image and sends a fixed app_id; it sets no request method, so
 * ProtocolConfig's default applies.
 */
package com.solvario.pfeed.net.protol;

import com.solvario.pfeed.net.Protocol;
import com.solvario.pfeed.net.ProtocolConfig;
import com.solvario.pfeed.net.entity.LaunchImageRsp;

public class ProLaunchImage extends Protocol<LaunchImageRsp> {

    @Override
    public void config(ProtocolConfig config) {
        config.api = "/api/app_start_image";
        config.addParam("app_id", "pfeedandroid");
    }
}
