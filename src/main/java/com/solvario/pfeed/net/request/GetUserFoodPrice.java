/*
 * Reads the food price list with a GET on the user food price path that carries no parameters.
 * AddUserFoodPrice posts to a sub path of this one.
 */
package com.solvario.pfeed.net.request;

import com.solvario.pfeed.net.ApiRequest;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.RequestParams;
import com.solvario.pfeed.net.entity.FoodPriceListRsp;

public class GetUserFoodPrice extends ApiRequest<FoodPriceListRsp> {
    @Override
    public void configure(RequestParams params) {
        params.url = "/api/sgr/user_food_price";
        params.method = RequestMethod.GET;
    }
}
