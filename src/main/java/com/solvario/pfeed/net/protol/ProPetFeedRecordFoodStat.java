/*
 * Requests per-food statistics of a pet's feed records with GET. It uses the same optional plan
 * and date filters as the category statistics request, but a different path.
 */
package com.solvario.pfeed.net.protol;

import android.text.TextUtils;

import com.solvario.pfeed.net.Protocol;
import com.solvario.pfeed.net.ProtocolConfig;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.entity.PetFeedRecordFoodStatRsp;

public class ProPetFeedRecordFoodStat extends Protocol<PetFeedRecordFoodStatRsp> {

    private int mPetId;
    private int mPlanId;
    private String mBeginDate;
    private String mEndDate;

    public ProPetFeedRecordFoodStat(int petId, int planId, String beginDate, String endDate) {
        super();

        mPetId = petId;
        mPlanId = planId;
        mBeginDate = beginDate;
        mEndDate = endDate;
    }

    @Override
    public void config(ProtocolConfig config) {
        config.api = "/api/sgr/pet_feed_records/food_stat";
        config.requestMethod = RequestMethod.GET;
        config.addParam("pet_id", mPetId);
        // A plan id of 0 leaves feed_plan_id out.
        if (mPlanId != 0) config.addParam("feed_plan_id", mPlanId);
        // Null or empty dates are skipped. A non-empty value is cut at its first space, so "day
        // time" is sent as "day", and a value without a space is sent whole.
        if (!TextUtils.isEmpty(mBeginDate)) config.addParam("begin_date", mBeginDate.split(" ")[0]);
        if (!TextUtils.isEmpty(mEndDate)) config.addParam("end_date", mEndDate.split(" ")[0]);
    }

}
