/*
 * Describes a POST that creates a feed plan for a pet from food and nutrition lists, with a title
 * and an optional note.
 */
package com.solvario.pfeed.net.protol;

import android.text.TextUtils;

import com.solvario.pfeed.net.Protocol;
import com.solvario.pfeed.net.ProtocolConfig;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.entity.NeedProRsp;

import org.json.JSONArray;

public class ProCreateFeedPlan extends Protocol<NeedProRsp> {

    private int mPetId;
    private String mTitle;
    private String mNote;
    private JSONArray mFeedFoods;
    private JSONArray mNutritionFoods;

    public ProCreateFeedPlan(int petId, JSONArray feedFoods, JSONArray nutritionFoods, String title, String note) {
        mPetId = petId;
        mTitle = title;
        mNote = note;
        mFeedFoods = feedFoods;
        mNutritionFoods = nutritionFoods;
    }

    @Override
    public void config(ProtocolConfig config) {
        config.api = "/api/sgr/pet_feed_plans";
        config.requestMethod = RequestMethod.POST;

        config.addParam("pet_id", mPetId);
        // The lists are sent as foods and nutritions, not under the feed_foods and nutrition_foods
        // names used when creating a cookbook.
        config.addParam("foods", mFeedFoods);
        config.addParam("nutritions", mNutritionFoods);
        config.addParam("title", mTitle);
        // A null or empty note is left out entirely, while the title is always sent, even when
        // empty.
        if (!TextUtils.isEmpty(mNote)) {
            config.addParam("note", mNote);
        }

    }

}
