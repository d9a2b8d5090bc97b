/*
 * GET request for the details of several nutrition foods at once, parsed as
 * NutritionFoodsDetailRsp.
 */
package com.solvario.pfeed.net.protol;

import com.solvario.pfeed.net.Protocol;
import com.solvario.pfeed.net.ProtocolConfig;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.entity.NutritionFoodsDetailRsp;

public class ProNutritionFoodsDetail extends Protocol<NutritionFoodsDetailRsp> {

    /**
     * A single string the caller has already formatted; it goes out unchanged as food_ids.
     */
    private String mIds;

    public ProNutritionFoodsDetail(String ids) {
        mIds = ids;
    }

    @Override
    public void config(ProtocolConfig config) {
        config.api = "/api/sgr/cookbooks/nutrition_foods_detail";
        config.requestMethod = RequestMethod.GET;
        config.addParam("food_ids", mIds);
    }
}
