/*
 * GET request for the detail of one nutrition food, with its id placed in the path, parsed as
 * FeedFoodDetailRsp.
 */
package com.solvario.pfeed.net.protol;

import com.solvario.pfeed.net.Protocol;
import com.solvario.pfeed.net.ProtocolConfig;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.entity.FeedFoodDetailRsp;

public class ProNutritionFoodDetail extends Protocol<FeedFoodDetailRsp> {

    private int mId;

    public ProNutritionFoodDetail(int id) {
        mId = id;
    }

    @Override
    public void config(ProtocolConfig config) {
        // Example: id 15 gives /api/sgr/cookbooks/nutrition_foods/15.
        config.api = "/api/sgr/cookbooks/nutrition_foods/" + mId;
        config.requestMethod = RequestMethod.GET;
    }

}
