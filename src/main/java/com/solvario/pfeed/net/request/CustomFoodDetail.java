/*
 * Retrieves one custom food by id through a GET under the cookbooks path, with the id appended to
 * custom_foods and no further parameters; parameterised on CustomFoodDetailRsp.
 */
package com.solvario.pfeed.net.request;

import com.solvario.pfeed.net.ApiRequest;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.RequestParams;
import com.solvario.pfeed.net.entity.CustomFoodDetailRsp;

public class CustomFoodDetail extends ApiRequest<CustomFoodDetailRsp> {

    private int customFoodId;

    public CustomFoodDetail(int customFoodId) {
        this.customFoodId = customFoodId;
    }

    @Override
    public void configure(RequestParams params) {
        params.url = "/api/sgr/cookbooks/custom_foods/" + customFoodId;
        params.method = RequestMethod.GET;
    }
}
