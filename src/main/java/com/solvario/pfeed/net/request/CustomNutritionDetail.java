/*
 * Retrieves one custom nutrition entry with a parameterless GET, appending its id to the
 * cookbooks/custom_nutritions path; it mirrors CustomFoodDetail apart from the path segment and
 * the type argument.
 */
package com.solvario.pfeed.net.request;

import com.solvario.pfeed.net.ApiRequest;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.RequestParams;
import com.solvario.pfeed.net.entity.CustomNutritionDetailRsp;

public class CustomNutritionDetail extends ApiRequest<CustomNutritionDetailRsp> {

    private int customNutritionId;

    public CustomNutritionDetail(int customNutritionId) {
        this.customNutritionId = customNutritionId;
    }

    @Override
    public void configure(RequestParams params) {
        params.url = "/api/sgr/cookbooks/custom_nutritions/" + customNutritionId;
        params.method = RequestMethod.GET;
    }
}
