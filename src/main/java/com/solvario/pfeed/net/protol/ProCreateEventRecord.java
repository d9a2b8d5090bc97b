/*
 * Describes a POST that records a pet event with a date, note and weight, plus an optional
 * category, sub-category, amount and image ids. Config always sends the pet, date, note, weight
 * and update flag, and leaves out each optional value when it holds its empty marker.
 */
package com.solvario.pfeed.net.protol;

import com.solvario.pfeed.net.Protocol;
import com.solvario.pfeed.net.ProtocolConfig;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.entity.NeedProRsp;

import org.json.JSONArray;

public class ProCreateEventRecord extends Protocol<NeedProRsp> {

    private int mPetId;
    private int mCategoryId;
    private int mSubCategoryId;
    private String mDate;
    private String mNote;
    private float mWeight;
    private int mUpdateWeight;
    private float mAmount;
    private JSONArray mImageIds;

    public ProCreateEventRecord(int petId, int categoryId, int subCategoryId, String date, String note, float weight, int updateWeight, float amount, JSONArray imageIds) {
        mPetId = petId;
        mCategoryId = categoryId;
        mSubCategoryId = subCategoryId;
        mDate = date;
        mNote = note;
        mWeight = weight;
        mUpdateWeight = updateWeight;
        mAmount = amount;
        mImageIds = imageIds;
    }

    @Override
    public void config(ProtocolConfig config) {
        config.api = "/api/sgr/pet_event_records";
        config.requestMethod = RequestMethod.POST;

        config.addParam("pet_id", mPetId);
        // Zero for either category id means none, so that parameter is left out rather than sent
        // as 0.
        if (mCategoryId != 0) {
            config.addParam("category_id", mCategoryId);
        }
        if(mSubCategoryId != 0){
            config.addParam("sub_category_id", mSubCategoryId);
        }
        config.addParam("date", mDate);
        config.addParam("note", mNote);
        config.addParam("weight", mWeight);
        config.addParam("update_weight", mUpdateWeight);
        // Only a positive amount is sent, so 0 or a negative value such as -1 leaves amount out.
        if(mAmount > 0){
            config.addParam("amount", mAmount);
        }
        // A null list leaves out image_ids, while an empty array is still sent.
        if(mImageIds != null){
            config.addParam("image_ids", mImageIds);
        }
    }

}
