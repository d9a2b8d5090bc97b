/*
 * GET request for the volume units of a user food price, filtered by food id, nutrition id or
 * both, with the reply parsed as FoodVolumeUnitsRsp.
 */
package com.solvario.pfeed.net.protol;

import com.solvario.pfeed.net.Protocol;
import com.solvario.pfeed.net.ProtocolConfig;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.entity.FoodVolumeUnitsRsp;

public class ProFoodVolumeUnits extends Protocol<FoodVolumeUnitsRsp> {

    private int mFoodId;
    private int mNutritionId;

    public ProFoodVolumeUnits(int id, int nid) {
        mFoodId = id;
        mNutritionId = nid;
    }

    @Override
    public void config(ProtocolConfig config) {
        config.api = "/api/sgr/user_food_price/volume_units";
        config.requestMethod = RequestMethod.GET;
        // Zero means unset, and each id is sent only when it is nonzero: (12, 0) sends just
        // food_id=12, and (0, 0) sends neither filter.
        if (mFoodId != 0) {
            config.addParam("food_id", mFoodId);
        }
        if (mNutritionId != 0) {
            config.addParam("nutrition_id", mNutritionId);
        }
    }
}
