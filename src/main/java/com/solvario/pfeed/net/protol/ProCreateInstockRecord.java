/*
 * Builds the POST request that records stock coming in: food and nutrition arrays, date, note and
 * two price flags. Unlike the feed record request, every parameter is sent, including both
 * booleans whatever their value and the note even when empty, and no image is supported.
 */
package com.solvario.pfeed.net.protol;

import com.solvario.pfeed.net.Protocol;
import com.solvario.pfeed.net.ProtocolConfig;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.entity.CreateFeedRecordRsp;

import org.json.JSONArray;

/**
 * The response is parsed into the same type used for creating a feed record.
 */
public class ProCreateInstockRecord extends Protocol<CreateFeedRecordRsp> {
    private JSONArray mFeedFoods;
    private JSONArray mNutritionFoods;
    private String mDate;
    private String mNote;
    private boolean mNeedPrice;
    private boolean mAveragePrice;

    public ProCreateInstockRecord(JSONArray feedFoods, JSONArray nutritionFoods, String date, boolean needPrice, boolean averagePrice, String note) {
        mDate = date;
        mNote = note;
        mFeedFoods = feedFoods;
        mNutritionFoods = nutritionFoods;
        mAveragePrice = averagePrice;
        mNeedPrice = needPrice;
    }

    @Override
    public void config(ProtocolConfig config) {
        config.api = "/api/sgr/instock_records";
        config.requestMethod = RequestMethod.POST;
        config.addParam("foods", mFeedFoods);
        config.addParam("nutritions", mNutritionFoods);
        config.addParam("date", mDate);
        config.addParam("need_price", mNeedPrice);
        config.addParam("average_price", mAveragePrice);
        config.addParam("note", mNote);
    }
}
