/*
 * Collects everything for one new pet feed record and, in configure, turns it into a POST to the
 * feed records endpoint. Five values are always sent: pet id, both food arrays, date and kind. The
 * others are sent only when set, which keeps unset optional values out of the request. An image
 * may be either a remote address or a local path, and only the local case switches the request to
 * multipart.
 */
package com.solvario.pfeed.net.request;

import android.text.TextUtils;

import com.solvario.pfeed.net.ApiRequest;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.RequestParams;
import com.solvario.pfeed.net.entity.CreateFeedRecordRsp;

import java.io.File;

import org.json.JSONArray;

public class CreateFeedRecord extends ApiRequest<CreateFeedRecordRsp> {
    private int petId = 0;
    private String date;
    private String brief;
    private String imagePath;
    private JSONArray feedFoods;
    private JSONArray nutritionFoods;
    private int kind;
    private boolean updateStock;
    private String feedTime;
    private int feedPlanId = 0;
    private int feedScheduleItemId = 0;

    public CreateFeedRecord(
            int petId,
            JSONArray feedFoods,
            JSONArray nutritionFoods,
            String date,
            String brief,
            int kind,
            String imagePath,
            boolean updateStock,
            String feedTime,
            int feedPlanId,
            int feedScheduleItemId
    ) {
        this.petId = petId;
        this.date = date;
        this.brief = brief;
        this.imagePath = imagePath;
        this.feedFoods = feedFoods;
        this.nutritionFoods = nutritionFoods;
        this.kind = kind;
        this.updateStock = updateStock;
        this.feedTime = feedTime;
        this.feedPlanId = feedPlanId;
        this.feedScheduleItemId = feedScheduleItemId;
    }

    @Override
    public void configure(RequestParams param) {
        param.url = "/api/sgr/pet_feed_records";
        param.method = RequestMethod.POST;

        param.addParam("pet_id", petId);
        param.addParam("feed_foods", feedFoods);
        param.addParam("nutrition_foods", nutritionFoods);
        param.addParam("date",date);
        param.addParam("kind", kind);
        // Zero means no feed plan, so the id is left out rather than sent as 0.
        if (feedPlanId != 0) {
            param.addParam("feed_plan_id", feedPlanId);
        }

        if (!TextUtils.isEmpty(brief)) {
            param.addParam("brief", brief);
        }
        if (!TextUtils.isEmpty(feedTime)) {
            param.addParam("feed_time", feedTime);
        }
        // The flag is sent as the number 1 when true and left out when false, so it is never sent
        // as 0.
        if (updateStock) {
            param.addParam("update_stock", 1);
        }
        // As with the plan id, a schedule item id of 0 leaves the parameter out.
        if (feedScheduleItemId != 0) {
            param.addParam("feed_schedule_item_id", feedScheduleItemId);
        }

        if (!TextUtils.isEmpty(imagePath)) {
            Object image;

            // A value starting with "http" is passed through as text. Anything else, such as
            // "/sdcard/p.jpg", is wrapped in a File, and the request becomes multipart so the file
            // can be uploaded.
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
