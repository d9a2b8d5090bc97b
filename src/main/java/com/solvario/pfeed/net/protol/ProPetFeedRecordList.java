/*
 * Requests one page of a pet's feed records with GET. pet_id and page are always sent, while
 * feed_plan_id and the two date bounds are added only when set, so the same class serves both
 * unfiltered and filtered listings.
 */
package com.solvario.pfeed.net.protol;

import android.text.TextUtils;

import com.solvario.pfeed.net.Protocol;
import com.solvario.pfeed.net.ProtocolConfig;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.entity.PetFeedRecordListRsp;

public class ProPetFeedRecordList extends Protocol<PetFeedRecordListRsp> {

    private int mPage;
    private int mPetId;
    private String mBeginDate;
    private String mEndDate;
    private int mPlanId;

    /**
     * Note the argument order: petId, page, planId, beginDate, endDate. The date strings may be
     * null.
     */
    public ProPetFeedRecordList(int petId, int page, int planId, String beginDate, String endDate) {
        super();

        mPetId = petId;
        mPage = page;
        mBeginDate = beginDate;
        mEndDate = endDate;
        mPlanId = planId;
    }

    @Override
    public void config(ProtocolConfig config) {
        config.api = "/api/sgr/pet_feed_records";
        config.requestMethod = RequestMethod.GET;
        config.addParam("pet_id", mPetId);
        config.addParam("page", mPage);
        // A plan id of 0 means no plan filter.
        if (mPlanId != 0) config.addParam("feed_plan_id", mPlanId);
        // Keeps only the part before the first space, so "day time" becomes "day". A null or empty
        // value skips the parameter.
        if (!TextUtils.isEmpty(mBeginDate)) config.addParam("begin_date", mBeginDate.split(" ")[0]);
        if (!TextUtils.isEmpty(mEndDate)) config.addParam("end_date", mEndDate.split(" ")[0]);
    }

}
