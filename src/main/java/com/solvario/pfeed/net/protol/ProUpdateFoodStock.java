/*
 * Builds a PUT to the food stock endpoint with the foods and nutritions arrays given to the
 * constructor. The path carries no id, so the two arrays are the request's only input.
 */
package com.solvario.pfeed.net.protol;

import com.solvario.pfeed.net.Protocol;
import com.solvario.pfeed.net.ProtocolConfig;
import com.solvario.pfeed.net.RequestMethod;

import org.json.JSONArray;

public class ProUpdateFoodStock extends Protocol<Void> {
    private JSONArray mFoods;
    private JSONArray mNutritions;

    public ProUpdateFoodStock(JSONArray foodStocks, JSONArray nutritions) {
        mFoods = foodStocks;
        mNutritions = nutritions;
    }

    @Override
    public void config(ProtocolConfig config) {
        config.api = "/api/sgr/food_stocks";
        config.requestMethod = RequestMethod.PUT;
        config.addParam("foods", mFoods);
        config.addParam("nutritions", mNutritions);
    }
}
