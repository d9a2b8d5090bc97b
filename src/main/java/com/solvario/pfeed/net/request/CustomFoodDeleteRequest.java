/*
 * Builds a DELETE for one custom food entry under the cookbooks API, identified only by the id in
 * the path; no parameters are sent.
 */
package com.solvario.pfeed.net.request;

import com.solvario.pfeed.net.ApiRequest;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.RequestParams;

public class CustomFoodDeleteRequest extends ApiRequest<Void> {

    private int customFoodId;

    public CustomFoodDeleteRequest(int customFoodId) {
        this.customFoodId = customFoodId;
    }

    @Override
    public void configure(RequestParams params) {
        // For example, id 5 gives /api/sgr/cookbooks/custom_foods/5.
        params.url = "/api/sgr/cookbooks/custom_foods/" + customFoodId;
        params.method = RequestMethod.DELETE;
    }
}
