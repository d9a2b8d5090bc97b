/*
 * Updates food stocks with a PUT to the food stocks path, the same path that GetFoodStocks reads.
 * The food and nutrition arrays are added unconditionally, so null arrays are still passed to
 * addParam.
 */
package com.solvario.pfeed.net.request;

import com.solvario.pfeed.net.ApiRequest;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.RequestParams;

import org.json.JSONArray;

public class UpdateFoodStocks extends ApiRequest<Void> {
    private JSONArray foods;
    private JSONArray nutritions;

    public UpdateFoodStocks(JSONArray foods, JSONArray nutritions) {
        this.foods = foods;
        this.nutritions = nutritions;
    }

    @Override
    public void configure(RequestParams param) {
        param.url = "/api/sgr/food_stocks";
        param.method = RequestMethod.PUT;
        param.addParam("foods", foods);
        param.addParam("nutritions", nutritions);
    }
}
