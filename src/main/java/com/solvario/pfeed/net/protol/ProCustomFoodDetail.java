/*
 * Builds the GET request that fetches one custom food by id; the id goes into the path and no
 * parameters are added. The same path with DELETE removes it.
 */
package com.solvario.pfeed.net.protol;

import com.solvario.pfeed.net.Protocol;
import com.solvario.pfeed.net.ProtocolConfig;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.entity.CustomFoodDetailRsp;

public class ProCustomFoodDetail extends Protocol<CustomFoodDetailRsp> {
    private int mId;

    public ProCustomFoodDetail(int id) {
        mId = id;
    }

    @Override
    public void config(ProtocolConfig config) {
        config.api = "/api/sgr/cookbooks/custom_foods/" + mId;
        config.requestMethod = RequestMethod.GET;
    }
}
