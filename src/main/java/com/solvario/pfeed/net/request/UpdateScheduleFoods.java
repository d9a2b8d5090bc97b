/*
 * Updates the foods of one feeding schedule with a PUT on a path built from the schedule id, so id
 * 9 gives "/api/sgr/pet_feed_schedules/9/foods". Both food arrays are always added, under the same
 * names CreateFeedRecord uses, "feed_foods" and "nutrition_foods".
 */
package com.solvario.pfeed.net.request;

import com.solvario.pfeed.net.ApiRequest;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.RequestParams;

import org.json.JSONArray;

public class UpdateScheduleFoods extends ApiRequest<Void> {
    private int scheduleId;
    private JSONArray feedFoods;
    private JSONArray nutritionFoods;

    public UpdateScheduleFoods(int scheduleId, JSONArray feedFoods, JSONArray nutritionFoods) {
        this.scheduleId = scheduleId;
        this.feedFoods = feedFoods;
        this.nutritionFoods = nutritionFoods;
    }

    @Override
    public void configure(RequestParams param) {
        param.url = "/api/sgr/pet_feed_schedules/" + scheduleId + "/foods";
        param.method = RequestMethod.PUT;
        param.addParam("feed_foods", feedFoods);
        param.addParam("nutrition_foods", nutritionFoods);
    }
}
