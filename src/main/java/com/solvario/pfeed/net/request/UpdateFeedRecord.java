/*
 * Edits an existing feed record with a PUT on a path ending in its id. It mirrors CreateFeedRecord
 * but has no pet id, stock flag or schedule item id. The food arrays, date, kind and brief are
 * added on every call, while plan id, feed time and image are added only when set. The image
 * follows the same rule as on create: remote text passes through, and a local path becomes a File
 * and switches the request to multipart.
 */
package com.solvario.pfeed.net.request;

import android.text.TextUtils;

import com.solvario.pfeed.net.ApiRequest;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.RequestParams;
import com.solvario.pfeed.net.entity.CreateFeedRecordRsp;

import java.io.File;

import org.json.JSONArray;

public class UpdateFeedRecord extends ApiRequest<CreateFeedRecordRsp> {
    private int recordId;
    private String date;
    private String brief;
    private String imagePath;
    private JSONArray feedFoods;
    private JSONArray nutritionFoods;
    private int kind;
    private String feedTime;
    private int feedPlanId = 0;

    public UpdateFeedRecord(
            int recordId,
            JSONArray feedFoods,
            JSONArray nutritionFoods,
            String date,
            String brief,
            int kind,
            String imagePath,
            String feedTime,
            int feedPlanId
    ) {
        this.recordId = recordId;
        this.date = date;
        this.brief = brief;
        this.imagePath = imagePath;
        this.feedFoods = feedFoods;
        this.nutritionFoods = nutritionFoods;
        this.kind = kind;
        this.feedTime = feedTime;
        this.feedPlanId = feedPlanId;
    }

    @Override
    public void configure(RequestParams param) {
        param.url = "/api/sgr/pet_feed_records/" + recordId;
        param.method = RequestMethod.PUT;
        param.addParam("feed_foods", feedFoods);
        param.addParam("nutrition_foods", nutritionFoods);
        param.addParam("date",date);
        param.addParam("kind", kind);
        param.addParam("brief", brief);
        // A plan id of 0 means no plan, so the parameter is left out.
        if (feedPlanId != 0) {
            param.addParam("feed_plan_id", feedPlanId);
        }

        if (!TextUtils.isEmpty(brief)) {
            param.addParam("brief", brief);
        }
        // A null or empty feed time adds nothing, and any other string is sent as given.
        if (!TextUtils.isEmpty(feedTime)) {
            param.addParam("feed_time", feedTime);
        }

        // For example, a path such as "/storage/a.jpg" is sent as a file upload, while a value
        // starting with "http" is sent as plain text.
        if (!TextUtils.isEmpty(imagePath)) {
            Object image;

            if (imagePath.startsWith("http")) {
                image = imagePath;
            } else {
                param.useMultipart = true;
                image = new File(imagePath);
            }

            param.addParam("image", image);
        }
    }
}
