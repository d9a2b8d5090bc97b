/*
 * Builds the POST request that creates a pet feeding record. The constructor stores each value,
 * and config copies them into the request parameters when the request is prepared. Pet, food
 * lists, date and kind are always sent. Plan, brief, feed time, stock flag, schedule item and
 * image are sent only when set. An image path starting with http is sent as text; any other
 * non-empty path is sent as a File, with file posting switched on.
 */
package com.solvario.pfeed.net.protol;

import android.text.TextUtils;

import com.solvario.pfeed.net.Protocol;
import com.solvario.pfeed.net.ProtocolConfig;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.entity.CreateFeedRecordRsp;

import java.io.File;

import org.json.JSONArray;

public class ProCreateFeedRecord extends Protocol<CreateFeedRecordRsp> {
    private int mPetId;
    private JSONArray mFeedFoods;
    private JSONArray mNutritionFoods;
    private int mKind;
    private String mDate;
    private String mBrief;
    private String mImagePath;
    private boolean mUpdateStock;
    private String mFeedTime;
    private int mPlanId;
    private int mFeedScheduleItemId = 0;

    public ProCreateFeedRecord(int petId, JSONArray feedFoods, JSONArray nutritionFoods,
                               String date, String brief, int kind, String imagePath,
                               boolean updateStock, String feedTime, int planId, int scheduleItemId) {
        mPetId = petId;
        mDate = date;
        mBrief = brief;
        mImagePath = imagePath;
        mFeedFoods = feedFoods;
        mNutritionFoods = nutritionFoods;
        mKind = kind;
        mUpdateStock = updateStock;
        mFeedTime = feedTime;
        mPlanId = planId;
        mFeedScheduleItemId = scheduleItemId;
    }

    @Override
    public void config(ProtocolConfig config) {
        config.api = "/api/sgr/pet_feed_records";
        config.requestMethod = RequestMethod.POST;
        config.addParam("pet_id", mPetId);
        config.addParam("feed_foods", mFeedFoods);
        config.addParam("nutrition_foods", mNutritionFoods);
        config.addParam("date", mDate);
        config.addParam("kind", mKind);
        // A plan id of 0 means no plan, so the key is left out entirely rather than sent as 0.
        if (mPlanId != 0) {
            config.addParam("feed_plan_id", mPlanId);
        }

        if (!TextUtils.isEmpty(mBrief)) {
            config.addParam("brief", mBrief);
        }

        if (!TextUtils.isEmpty(mFeedTime)) {
            config.addParam("feed_time", mFeedTime);
        }

        // When true, the stock update is sent as the number 1; when false the key is omitted
        // rather than sent as 0.
        if (mUpdateStock) {
            config.addParam("update_stock", 1);
        }

        if (mFeedScheduleItemId != 0) {
            config.addParam("feed_schedule_item_id", mFeedScheduleItemId);
        }

        if (!TextUtils.isEmpty(mImagePath)) {
            // Only the prefix is checked, and "http" also matches "https", so a remote URL is
            // passed through as a string and nothing is uploaded.
            if (mImagePath.startsWith("http")) {
                config.addParam("image", mImagePath);
            } else {
                config.isPostFile = true;
                config.addParam("image", new File(mImagePath));
            }
        }
    }
}
