/*
 * Updates a feed record by id with a PUT of its feed and nutrition arrays, date, kind and brief. A
 * plan id, a feed time and an image are added when present. An http URL image is sent as text, any
 * other image is sent as a file with isPostFile set, and the result type is CreateFeedRecordRsp.
 */
package com.solvario.pfeed.net.protol;

import android.text.TextUtils;

import com.solvario.pfeed.net.Protocol;
import com.solvario.pfeed.net.ProtocolConfig;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.entity.CreateFeedRecordRsp;

import java.io.File;

import org.json.JSONArray;

public class ProUpdateFeedRecord extends Protocol<CreateFeedRecordRsp> {
    private String mDate;
    private String mBrief;
    private String mImagePath;
    private String mFeedTime;
    private int mKind;
    private int mRecordId;
    private int mPlanId;

    private JSONArray mFeedFoods;
    private JSONArray mNutritionFoods;

    /**
     * The food arrays are stored by reference and read only when config runs.
     */
    public ProUpdateFeedRecord(int recordId, JSONArray feedfoods, JSONArray nutritionfoods, String date, String brief, int kind, String imagePath, String feedTime, int planId) {
        mRecordId = recordId;
        mDate = date;
        mBrief = brief;
        mImagePath = imagePath;
        mFeedFoods = feedfoods;
        mNutritionFoods = nutritionfoods;
        mKind = kind;
        mFeedTime = feedTime;
        mPlanId = planId;
    }

    @Override
    public void config(ProtocolConfig conf) {
        conf.api = "/api/sgr/pet_feed_records/" + mRecordId;
        conf.requestMethod = RequestMethod.PUT;

        conf.addParam("feed_foods", mFeedFoods);
        conf.addParam("nutrition_foods", mNutritionFoods);
        conf.addParam("date", mDate);
        conf.addParam("kind", mKind);
        conf.addParam("brief", mBrief);
        // A plan id of 0 leaves feed_plan_id out.
        if (mPlanId != 0) {
            conf.addParam("feed_plan_id", mPlanId);
        }
        if (!TextUtils.isEmpty(mBrief)) conf.addParam("brief", mBrief);
        // feed_time is sent only when it is neither null nor empty.
        if (!TextUtils.isEmpty(mFeedTime)) conf.addParam("feed_time", mFeedTime);
        if (!TextUtils.isEmpty(mImagePath)) {
            // A value starting with "http" is sent as the image string unchanged. Any other
            // non-empty path is wrapped in a File and marks the request as a file post, so a
            // relative path such as cache/x.jpg takes the file branch.
            if (mImagePath.startsWith("http")) {
                conf.addParam("image", mImagePath);
            } else {
                conf.isPostFile = true;
                conf.addParam("image", new File(mImagePath));
            }
        }
    }
}
