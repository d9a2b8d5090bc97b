/*
 * Builds a GET of one pet's feed records summed per food. The pet id is always sent, and an
 * optional feed plan and date range narrow the result.
 */
package com.solvario.pfeed.net.request;

import android.text.TextUtils;

import com.solvario.pfeed.net.ApiRequest;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.RequestParams;
import com.solvario.pfeed.net.entity.PetFeedRecordFoodStatRsp;

public class PetFeedRecordFoodStatRequest extends ApiRequest<PetFeedRecordFoodStatRsp> {

    private int petId;
    private int feedPlanId;
    private String beginDate;
    private String endDate;

    public PetFeedRecordFoodStatRequest(int petId, int feedPlanId, String beginDate, String endDate) {
        this.petId = petId;
        this.feedPlanId = feedPlanId;
        this.beginDate = beginDate;
        this.endDate = endDate;
    }

    @Override
    public void configure(RequestParams params) {
        params.url = "/api/sgr/pet_feed_records/food_stat";
        params.method = RequestMethod.GET;
        params.addParam("pet_id", petId);
        // A feedPlanId of 0 is treated as unset, so no plan filter is sent.
        if(feedPlanId != 0)
            params.addParam("feed_plan_id", feedPlanId);
        // Each bound is cut at its first space to drop any time part, so a value of "<day> 20:00"
        // sends "<day>". A null or empty bound is omitted; endDate below follows the same rule.
        if(!TextUtils.isEmpty(beginDate))
            params.addParam("begin_date", beginDate.split(" ")[0]);
        if(!TextUtils.isEmpty(endDate))
            params.addParam("end_date", endDate.split(" ")[0]);
    }
}
