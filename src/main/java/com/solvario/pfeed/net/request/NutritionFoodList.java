/*
 * Fetches the selectable nutrition foods from the food stock with a parameterless GET on
 * select_nutritions, parameterised on NutritionFoodListRsp.
 */
package com.solvario.pfeed.net.request;

import com.solvario.pfeed.net.ApiRequest;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.RequestParams;
import com.solvario.pfeed.net.entity.NutritionFoodListRsp;

public class NutritionFoodList extends ApiRequest<NutritionFoodListRsp> {

    @Override
    public void configure(RequestParams params) {
        params.url = "/api/sgr/food_stocks/select_nutritions";
        params.method = RequestMethod.GET;
    }
}
