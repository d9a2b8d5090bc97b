/*
 * Describes a GET for the volume units of a food or nutrition item, parsed into
 * FoodVolumeUnitsRsp.
 */
package com.solvario.pfeed.net.request;

import com.solvario.pfeed.net.ApiRequest;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.RequestParams;
import com.solvario.pfeed.net.entity.FoodVolumeUnitsRsp;

public class FoodVolumeUnitsRequest extends ApiRequest<FoodVolumeUnitsRsp> {
    private int foodId;
    private int nutritionId;

    public FoodVolumeUnitsRequest(int foodId, int nutritionId) {
        this.foodId = foodId;
        this.nutritionId = nutritionId;
    }

    @Override
    public void configure(RequestParams params) {
        params.url = "/api/sgr/user_food_price/volume_units";
        params.method = RequestMethod.GET;
        // Zero means not set for either id: with foodId 5 and nutritionId 0 only food_id=5 is
        // sent, and with both zero no parameters are sent at all.
        if (foodId != 0) {
            params.addParam("food_id", foodId);
        }
        if (nutritionId != 0) {
            params.addParam("nutrition_id", nutritionId);
        }
    }
}
