/*
 * Requests per-category statistics of feed records for a pet with GET, optionally narrowed by feed
 * plan and by a begin and end date. Only pet_id is always sent; the other three parameters are
 * added only when they carry a value.
 */
package com.solvario.pfeed.net.protol;

import android.text.TextUtils;

import com.solvario.pfeed.net.Protocol;
import com.solvario.pfeed.net.ProtocolConfig;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.entity.PetFeedRecordCategoryStatRsp;

public class ProPetFeedRecordCategoryStat extends Protocol<PetFeedRecordCategoryStatRsp> {

    private int mPetId;
    private int mPlanId;
    private String mBeginDate;
    private String mEndDate;

    public ProPetFeedRecordCategoryStat(int petId, int planId, String beginDate, String endDate) {
        super();

        mPetId = petId;
        mPlanId = planId;
        mBeginDate = beginDate;
        mEndDate = endDate;
    }

    @Override
    public void config(ProtocolConfig config) {
        config.api = "/api/sgr/pet_feed_records/category_stat";
        config.requestMethod = RequestMethod.GET;
        config.addParam("pet_id", mPetId);
        // A plan id of 0 means no plan filter.
        if (mPlanId != 0) config.addParam("feed_plan_id", mPlanId);
        // TextUtils.isEmpty treats null and "" alike, so either one skips the bound. Otherwise
        // only the text before the first space is sent, so a value like "day time" goes out as
        // "day".
        if (!TextUtils.isEmpty(mBeginDate)) config.addParam("begin_date", mBeginDate.split(" ")[0]);
        if (!TextUtils.isEmpty(mEndDate)) config.addParam("end_date", mEndDate.split(" ")[0]);
    }

}
