/*
 * Lists one page of a pet's feed records by GET, optionally narrowed to one feed plan and to a
 * start and end date. pet_id and page are always sent; the other three parameters appear only when
 * set.
 */
package com.solvario.pfeed.net.request;

import android.text.TextUtils;

import com.solvario.pfeed.net.ApiRequest;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.RequestParams;
import com.solvario.pfeed.net.entity.PetFeedRecordListRsp;

public class PetFeedRecordListRequest extends ApiRequest<PetFeedRecordListRsp> {

    private int petId;
    private int page;
    private int feedPlanId;
    private String beginDate;
    private String endDate;

    public PetFeedRecordListRequest(int petId, int page, int feed_plan_id, String beginDate, String endDate) {
        this.petId = petId;
        this.page = page;
        this.beginDate = beginDate;
        this.endDate = endDate;
        this.feedPlanId = feed_plan_id;
    }

    @Override
    public void configure(RequestParams params) {
        params.url = "/api/sgr/pet_feed_records";
        params.method = RequestMethod.GET;
        params.addParam("pet_id", petId);
        params.addParam("page", page);
        // feed_plan_id is left out when it is 0, so 0 sends no plan filter.
        if (feedPlanId != 0) {
            params.addParam("feed_plan_id", feedPlanId);
        }

        // Null or empty skips the parameter. Otherwise only the text before the first space is
        // sent, so a date-time value is cut to its date part and a value without spaces passes
        // unchanged.
        if (!TextUtils.isEmpty(beginDate)) {
            params.addParam("begin_date", beginDate.split(" ")[0]);
        }

        // end_date follows the same skip and trim rules as begin_date.
        if (!TextUtils.isEmpty(endDate)) {
            params.addParam("end_date", endDate.split(" ")[0]);
        }
    }
}
