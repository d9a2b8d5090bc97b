/*
 * Requests a page of pet event records by GET, always sending the page number and adding each
 * filter only when it is set.
 */
package com.solvario.pfeed.net.protol;

import android.text.TextUtils;

import com.solvario.pfeed.net.Protocol;
import com.solvario.pfeed.net.ProtocolConfig;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.entity.EventRecordListRsp;

public class ProEventRecordList extends Protocol<EventRecordListRsp> {

    private int mPetId;
    private int mPage;
    private int mCategoryId;
    private int mSubCategoryId;
    private String mBeginDate;
    private String mEndDate;

    public ProEventRecordList(int petId, int page, int categoryId, int subCategoryId, String beginDate, String endDate) {
        mPetId = petId;
        mPage = page;
        mCategoryId = categoryId;
        mSubCategoryId = subCategoryId;
        mBeginDate = beginDate;
        mEndDate = endDate;
    }

    @Override
    public void config(ProtocolConfig config) {
        config.api = "/api/sgr/pet_event_records";
        config.requestMethod = RequestMethod.GET;
        config.addParam("page", mPage);
        // A zero id counts as no filter, so the pet, category and sub-category keys are left out
        // rather than sent as 0; for example petId 0 with categoryId 3 sends only page and
        // category_id=3.
        if(mPetId != 0){
            config.addParam("pet_id", mPetId);
        }
        if(mCategoryId != 0){
            config.addParam("category_id", mCategoryId);
        }
        if(mSubCategoryId != 0){
            config.addParam("sub_category_id", mSubCategoryId);
        }
        // TextUtils.isEmpty treats null and "" alike, so either one leaves that date bound off the
        // request.
        if(!TextUtils.isEmpty(mBeginDate)){
            config.addParam("begin_date", mBeginDate);
        }
        if(!TextUtils.isEmpty(mEndDate)){
            config.addParam("end_date", mEndDate);
        }
    }
}
