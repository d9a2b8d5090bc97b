/*
 * Sends a PUT that replaces the foods of one feed schedule, using two JSON arrays under separate
 * keys. The schedule id is fixed at construction and only used in the path.
 */
package com.solvario.pfeed.net.protol;

import com.solvario.pfeed.net.Protocol;
import com.solvario.pfeed.net.ProtocolConfig;
import com.solvario.pfeed.net.RequestMethod;

import org.json.JSONArray;

public class ProUpdateFeedScheduleFoods extends Protocol<Void> {

    private int mScheduleId;
    private JSONArray mFeedFoods;
    private JSONArray mNutritionFoods;

    public ProUpdateFeedScheduleFoods(int scheduleId, JSONArray feedFoods, JSONArray nutritionFoods){
        mScheduleId = scheduleId;
        mFeedFoods = feedFoods;
        mNutritionFoods = nutritionFoods;
    }

    @Override
    public void config(ProtocolConfig config) {
        // The id is joined into the path, so schedule 7 gives /api/sgr/pet_feed_schedules/7/foods.
        config.api = "/api/sgr/pet_feed_schedules/" + mScheduleId + "/foods";
        config.requestMethod = RequestMethod.PUT;
        config.addParam("feed_foods",mFeedFoods);
        config.addParam("nutrition_foods",mNutritionFoods);
    }
}
