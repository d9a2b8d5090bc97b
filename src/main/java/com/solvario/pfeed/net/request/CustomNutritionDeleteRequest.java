/*
 * Builds a DELETE for one custom nutrition entry under the cookbooks API, identified only by the
 * id in the path; no parameters are sent.
 */
package com.solvario.pfeed.net.request;

import com.solvario.pfeed.net.ApiRequest;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.RequestParams;

public class CustomNutritionDeleteRequest extends ApiRequest<Void> {

    private int customNutritionId;

    public CustomNutritionDeleteRequest(int customNutritionId) {
        this.customNutritionId = customNutritionId;
    }

    @Override
    public void configure(RequestParams params) {
        // For example, id 8 gives /api/sgr/cookbooks/custom_nutritions/8.
        params.url = "/api/sgr/cookbooks/custom_nutritions/" + customNutritionId;
        params.method = RequestMethod.DELETE;
    }
}
