/*
 * Describes a GET request for one cookbook, with the id built into the path: id 7 gives
 * /api/sgr/cookbooks/7. The response type is CookbookDetailRsp.
 */
package com.solvario.pfeed.net.protol;

import com.solvario.pfeed.net.Protocol;
import com.solvario.pfeed.net.ProtocolConfig;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.entity.CookbookDetailRsp;

public class ProCookbookDetail extends Protocol<CookbookDetailRsp> {

    private int mId;

    public ProCookbookDetail(int id) {
        mId = id;
    }

    @Override
    public void config(ProtocolConfig config) {
        config.api = "/api/sgr/cookbooks/" + mId;
        config.requestMethod = RequestMethod.GET;
    }

}
