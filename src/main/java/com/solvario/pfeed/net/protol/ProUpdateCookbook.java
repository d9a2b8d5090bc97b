/*
 * Updates an existing cookbook with a PUT to its id path. It sends the title, the feed and
 * nutrition food arrays, the brief, visibility, day count, percentage id, reference weight, cook
 * kind and sort kind. A new image is included only when a local file path is given, and the result
 * type is CreateCookbookRsp.
 */
package com.solvario.pfeed.net.protol;

import android.text.TextUtils;

import com.solvario.pfeed.net.Protocol;
import com.solvario.pfeed.net.ProtocolConfig;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.entity.CreateCookbookRsp;

import java.io.File;

import org.json.JSONArray;

public class ProUpdateCookbook extends Protocol<CreateCookbookRsp> {
    private int mId;
    private String mTitle;
    private JSONArray mFeedFoods;
    private JSONArray mNutritionFoods;
    private String mBrief;
    private String mImagePath;
    private float mDaysCount;
    private int mIsPublic;
    private int mReferWeight;
    private int mReferPercentageId;
    private int mCookKind;
    private int mSortKind;

    public ProUpdateCookbook(int id, String title, JSONArray feedfoods, JSONArray nutritionfoods, String brief, String imagePath, boolean isPublic, int feedPercentageId, float daysCount, int referWeight, int cookKind, int sortKind) {
        mId = id;
        mTitle = title;
        mFeedFoods = feedfoods;
        mNutritionFoods = nutritionfoods;
        mBrief = brief;
        mImagePath = imagePath;
        // The boolean visibility flag is stored as 1 or 0 because it is sent as the integer
        // parameter is_public.
        mIsPublic = isPublic ? 1 : 0;
        // The constructor argument feedPercentageId is kept in mReferPercentageId and sent under
        // the key feed_percentage_id.
        mReferPercentageId = feedPercentageId;
        mDaysCount = daysCount;
        mReferWeight = referWeight;
        mCookKind = cookKind;
        mSortKind = sortKind;
    }

    @Override
    public void config(ProtocolConfig conf) {
        conf.api = "/api/sgr/cookbooks/" + mId;
        conf.requestMethod = RequestMethod.PUT;

        conf.addParam("title", mTitle);
        conf.addParam("feed_foods", mFeedFoods);
        conf.addParam("nutrition_foods", mNutritionFoods);
        conf.addParam("brief", mBrief);
        conf.addParam("is_public", mIsPublic);
        // days_count is a float, so a fractional value such as 1.5 is passed to addParam as it is.
        conf.addParam("days_count", mDaysCount);
        conf.addParam("feed_percentage_id", mReferPercentageId);
        conf.addParam("refer_total_weight", mReferWeight);
        conf.addParam("cook_kind", mCookKind);
        conf.addParam("sort_kind", mSortKind);

        // Only a non-empty path that does not start with "http" is sent, as a File with isPostFile
        // set. A value beginning with http adds no image parameter at all, unlike the topic and
        // feed record requests, which send such a URL as text.
        if (!TextUtils.isEmpty(mImagePath) && !mImagePath.startsWith("http")) {
            conf.addParam("image", new File(mImagePath));
            conf.isPostFile = true;
        }
    }
}
