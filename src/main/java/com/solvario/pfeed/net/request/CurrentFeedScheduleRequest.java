/*
 * Fetches a pet's current feeding schedule by GET, sending pet_id and schedule_id as query
 * parameters, and parses the reply as FeedScheduleCurrentRsp.
 */
package com.solvario.pfeed.net.request;

import com.solvario.pfeed.net.ApiRequest;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.RequestParams;
import com.solvario.pfeed.net.entity.FeedScheduleCurrentRsp;

public class CurrentFeedScheduleRequest extends ApiRequest<FeedScheduleCurrentRsp> {

    private int petId;
    private int scheduleId;

    public CurrentFeedScheduleRequest(int petId, int scheduleId) {
        this.petId = petId;
        this.scheduleId = scheduleId;
    }

    @Override
    public void configure(RequestParams params) {
        params.url = "/api/sgr/pet_feed_schedules/current";
        params.method = RequestMethod.GET;
        params.addParam("pet_id", petId);
        // schedule_id is always sent, even when it is 0, unlike optional ids elsewhere that are
        // dropped at zero.
        params.addParam("schedule_id", scheduleId);
    }
}
