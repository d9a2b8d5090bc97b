/*
 * Updates a pet event record by id with a PUT. It always sends the date, note, weight and
 * update_weight, and adds category, sub-category, amount and image ids only when they are set.
 */
package com.solvario.pfeed.net.protol;

import com.solvario.pfeed.net.Protocol;
import com.solvario.pfeed.net.ProtocolConfig;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.entity.NeedProRsp;

import org.json.JSONArray;

public class ProUpdateEventRecord extends Protocol<NeedProRsp> {
    private int mId;
    private int mCategoryId;
    private int mSubCategoryId;
    private String mDate;
    private String mNote;
    private float mWeight;
    private int mUpdateWeight;
    private float mAmount;
    private JSONArray mImageIds;

    public ProUpdateEventRecord(int id, int categoryId, int subCategoryId, String date, String note, float weight, int updateWeight, float amount, JSONArray imageIds) {
        mId = id;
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
    public void config(ProtocolConfig conf) {
        conf.api = "/api/sgr/pet_event_records/" + mId;
        conf.requestMethod = RequestMethod.PUT;

        // Category and sub-category ids treat 0 as unset, and an unset id is left out.
        if (mCategoryId != 0) {
            conf.addParam("category_id", mCategoryId);
        }
        if (mSubCategoryId != 0) {
            conf.addParam("sub_category_id", mSubCategoryId);
        }
        conf.addParam("date", mDate);
        conf.addParam("note", mNote);
        // Weight and update_weight are sent unconditionally, so a weight of 0 still goes out as 0.
        conf.addParam("weight", mWeight);
        conf.addParam("update_weight", mUpdateWeight);

        // Amount is sent only when it is strictly positive. A value of 0 or a negative amount is
        // omitted.
        if (mAmount > 0) {
            conf.addParam("amount", mAmount);
        }
        // A null array omits image_ids, while an empty JSONArray is still sent.
        if (mImageIds != null) {
            conf.addParam("image_ids", mImageIds);
        }
    }
}
