/*
 * Builds the GET request for one custom nutrition entry, with the id appended to the path and no
 * body parameters; the delete request uses the same path.
 */
package com.solvario.pfeed.net.protol;

import com.solvario.pfeed.net.Protocol;
import com.solvario.pfeed.net.ProtocolConfig;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.entity.CustomNutritionDetailRsp;

public class ProCustomNutritionDetail extends Protocol<CustomNutritionDetailRsp> {
    private int mId;

    public ProCustomNutritionDetail(int id) {
        mId = id;
    }

    @Override
    public void config(ProtocolConfig config) {
        config.api = "/api/sgr/cookbooks/custom_nutritions/" + mId;
        config.requestMethod = RequestMethod.GET;
    }
}
