/*
 * Builds a POST to the user food price foods endpoint that carries two JSON arrays, foods and
 * nutritions, as body parameters. The response type is Void, so no entity is parsed from the
 * reply.
 */
package com.solvario.pfeed.net.request;

import com.solvario.pfeed.net.ApiRequest;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.RequestParams;

import org.json.JSONArray;

public class AddUserFoodPrice extends ApiRequest<Void> {
    private JSONArray foods;
    private JSONArray nutritions;

    public AddUserFoodPrice(JSONArray foods, JSONArray nutritions) {
        this.foods = foods;
        this.nutritions = nutritions;
    }

    @Override
    public void configure(RequestParams params) {
        params.url = "/api/sgr/user_food_price/foods";
        params.method = RequestMethod.POST;
        params.addParam("foods", foods);
        params.addParam("nutritions", nutritions);
    }
}
