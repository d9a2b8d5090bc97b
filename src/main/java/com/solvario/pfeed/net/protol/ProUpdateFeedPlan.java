/*
 * Updates a feed plan by id with a PUT of its food and nutrition arrays, title and status. The
 * note is added only when it is non-empty.
 */
package com.solvario.pfeed.net.protol;

import android.text.TextUtils;

import com.solvario.pfeed.net.Protocol;
import com.solvario.pfeed.net.ProtocolConfig;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.entity.NeedProRsp;

import org.json.JSONArray;

public class ProUpdateFeedPlan extends Protocol<NeedProRsp> {
    private int mPlanId;
    private String mTitle;
    private int mStatus;
    private String mNote;
    private JSONArray mFeedFoods;
    private JSONArray mNutritionFoods;

    /**
     * The arrays arrive as feedCount and nutritionCount and are sent under the keys foods and
     * nutritions. The cookbook and feed record updates use feed_foods and nutrition_foods instead.
     */
    public ProUpdateFeedPlan(int planId, int status, JSONArray feedCount, JSONArray nutritionCount, String title, String note) {
        mPlanId = planId;
        mTitle = title;
        mNote = note;

        mFeedFoods = feedCount;
        mNutritionFoods = nutritionCount;
        mStatus = status;

        mNote = note;
    }

    @Override
    public void config(ProtocolConfig conf) {
        conf.api = "/api/sgr/pet_feed_plans/" + mPlanId;
        conf.requestMethod = RequestMethod.PUT;

        conf.addParam("foods", mFeedFoods);
        conf.addParam("nutritions", mNutritionFoods);
        conf.addParam("title", mTitle);
        conf.addParam("status", mStatus);
        // TextUtils.isEmpty treats null and "" alike, so either one leaves note out.
        if (!TextUtils.isEmpty(mNote)) {
            conf.addParam("note", mNote);
        }
    }
}
