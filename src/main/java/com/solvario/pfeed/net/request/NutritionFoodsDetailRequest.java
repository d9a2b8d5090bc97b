/*
 * Describes a GET for the details of several nutrition foods, parsed into NutritionFoodsDetailRsp.
 */
package com.solvario.pfeed.net.request;

import com.solvario.pfeed.net.ApiRequest;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.RequestParams;
import com.solvario.pfeed.net.entity.NutritionFoodsDetailRsp;

public class NutritionFoodsDetailRequest extends ApiRequest<NutritionFoodsDetailRsp> {
    private String foodIds;

    public NutritionFoodsDetailRequest(String foodIds) {
        this.foodIds = foodIds;
    }

    @Override
    public void configure(RequestParams params) {
        params.url = "/api/sgr/cookbooks/nutrition_foods_detail";
        params.method = RequestMethod.GET;
        // The ids arrive as one prepared string and are sent unchanged, so the caller is
        // responsible for joining them in the form the server reads.
        params.addParam("food_ids", foodIds);
    }
}
