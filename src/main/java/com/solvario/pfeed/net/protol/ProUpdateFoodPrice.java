/*
 * Builds a POST to the user food price endpoint carrying two caller-supplied JSON arrays, foods
 * and nutritions. Neither array is checked or changed before it is added as a parameter.
 */
package com.solvario.pfeed.net.protol;

import com.solvario.pfeed.net.Protocol;
import com.solvario.pfeed.net.ProtocolConfig;
import com.solvario.pfeed.net.RequestMethod;

import org.json.JSONArray;

public class ProUpdateFoodPrice extends Protocol<Void> {
    private JSONArray mFoods;
    private JSONArray mNutritions;

    public ProUpdateFoodPrice(JSONArray foodPriceArray, JSONArray nutritionsArray) {
        mFoods = foodPriceArray;
        mNutritions = nutritionsArray;
    }

    @Override
    public void config(ProtocolConfig config) {
        config.api = "/api/sgr/user_food_price/foods";
        config.requestMethod = RequestMethod.POST;
        config.addParam("foods", mFoods);
        config.addParam("nutritions", mNutritions);
    }
}
