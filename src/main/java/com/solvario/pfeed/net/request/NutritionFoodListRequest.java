/*
 * Describes a GET for nutrition foods filtered by pet kind, parsed into NutritionFoodListRsp.
 */
package com.solvario.pfeed.net.request;

import com.solvario.pfeed.net.ApiRequest;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.RequestParams;
import com.solvario.pfeed.net.entity.NutritionFoodListRsp;

public class NutritionFoodListRequest extends ApiRequest<NutritionFoodListRsp> {
    private int petKind;

    public NutritionFoodListRequest(int petKind) {
        this.petKind = petKind;
    }

    @Override
    public void configure(RequestParams params) {
        params.url = "/api/sgr/cookbooks/nutrition_foods";
        params.method = RequestMethod.GET;
        // pet_kind is always sent, even when zero, unlike the zero checks that drop optional ids
        // in other requests.
        params.addParam("pet_kind", petKind);
    }
}
