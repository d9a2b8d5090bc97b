/*
 * Parameterless GET request for the home screen data, parsed as HomeIndexRsp.
 */
package com.solvario.pfeed.net.protol;

import com.solvario.pfeed.net.Protocol;
import com.solvario.pfeed.net.ProtocolConfig;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.entity.HomeIndexRsp;

public class ProHomeIndex extends Protocol<HomeIndexRsp> {

    @Override
    public void config(ProtocolConfig config) {
        config.api = "/api/sgr/home";
        config.requestMethod = RequestMethod.GET;
        // Of these requests, only this one sets a cacheKey; Protocol decides how the key is used.
        config.cacheKey = "home_index";
    }

}
