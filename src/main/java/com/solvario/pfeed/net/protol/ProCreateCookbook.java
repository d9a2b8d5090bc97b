/*
 * Describes a POST that creates a cookbook for a pet from feed and nutrition food lists, a title,
 * a brief, a visibility flag, a reference percentage, a day count, a reference weight and two kind
 * codes. The constructor stores everything and converts the public flag to an integer. Config maps
 * each field to a fixed parameter name and adds an image file only when a path is given.
 */
package com.solvario.pfeed.net.protol;

import android.text.TextUtils;

import com.solvario.pfeed.net.Protocol;
import com.solvario.pfeed.net.ProtocolConfig;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.entity.CreateCookbookRsp;

import java.io.File;

import org.json.JSONArray;

public class ProCreateCookbook extends Protocol<CreateCookbookRsp> {

    private int mPetId;
    private String mTitle;
    private JSONArray mFeedFoods;
    private JSONArray mNutritionFoods;
    private String mBrief;
    private String mImagePath;
    private int mIsPublic;
    private int mReferPercentageId;
    private float mDaysCount;
    private int mReferWeight;
    private int mCookKind;
    private int mSortKind;

    public ProCreateCookbook(int petId, String title, JSONArray feedFoods, JSONArray nutritionFoods, String brief, String imagePath, boolean isPublic, int referPercentageId, float daysCount, int referWeight, int cookKind, int sortKind) {
        mPetId = petId;
        mTitle = title;
        mFeedFoods = feedFoods;
        mNutritionFoods = nutritionFoods;
        mBrief = brief;
        mImagePath = imagePath;
        // Stored as 1 or 0 because is_public is sent as an integer, not a boolean.
        mIsPublic = isPublic ? 1 : 0;
        mReferPercentageId = referPercentageId;
        mDaysCount = daysCount;
        mReferWeight = referWeight;
        mCookKind = cookKind;
        mSortKind = sortKind;
    }

    @Override
    public void config(ProtocolConfig config) {
        config.api = "/api/sgr/cookbooks";
        config.requestMethod = RequestMethod.POST;

        config.addParam("feed_foods", mFeedFoods);
        config.addParam("nutrition_foods", mNutritionFoods);
        config.addParam("pet_id", mPetId);
        config.addParam("title", mTitle);
        config.addParam("brief", mBrief);
        config.addParam("is_public", mIsPublic);
        // mReferPercentageId is sent under feed_percentage_id and mReferWeight below under
        // refer_total_weight, so these field names do not match the parameter names.
        config.addParam("feed_percentage_id", mReferPercentageId);
        config.addParam("days_count", mDaysCount);
        config.addParam("refer_total_weight", mReferWeight);
        config.addParam("cook_kind", mCookKind);
        config.addParam("sort_kind", mSortKind);

        // A null or empty path skips both the image parameter and the isPostFile switch, so the
        // request carries no file part. With a path, the File is built from the path as given and
        // isPostFile is set.
        if (!TextUtils.isEmpty(mImagePath)) {
            config.addParam("image", new File(mImagePath));
            config.isPostFile = true;
        }
    }

}
