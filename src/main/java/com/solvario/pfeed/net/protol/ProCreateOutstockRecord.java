/*
 * Builds the POST request that records stock going out, sending food and nutrition arrays under
 * the keys foods and nutritions, plus date and note. It mirrors the in-stock request without the
 * two price flags and shares its response type.
 */
package com.solvario.pfeed.net.protol;

import com.solvario.pfeed.net.Protocol;
import com.solvario.pfeed.net.ProtocolConfig;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.entity.CreateFeedRecordRsp;

import org.json.JSONArray;

public class ProCreateOutstockRecord extends Protocol<CreateFeedRecordRsp> {
    private JSONArray mFeedFoods;
    private JSONArray mNutritionFoods;
    private String mDate;
    private String mNote;

    public ProCreateOutstockRecord(JSONArray feedFoods, JSONArray nutritionFoods, String date, String note) {
        mDate = date;
        mNote = note;
        mFeedFoods = feedFoods;
        mNutritionFoods = nutritionFoods;
    }

    @Override
    public void config(ProtocolConfig config) {
        config.api = "/api/sgr/outstock_records";
        config.requestMethod = RequestMethod.POST;
        config.addParam("foods", mFeedFoods);
        config.addParam("nutritions", mNutritionFoods);
        config.addParam("date", mDate);
        config.addParam("note", mNote);
    }
}
