/*
 * GETs the details of one feed schedule with the schedule id in the path. For example, 9 becomes
 * /api/sgr/pet_feed_schedules/9, and the reply is read as a FeedScheduleDetailRsp.
 */
package com.solvario.pfeed.net.request;

import com.solvario.pfeed.net.ApiRequest;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.RequestParams;
import com.solvario.pfeed.net.entity.FeedScheduleDetailRsp;

public class GetFeedSchedule extends ApiRequest<FeedScheduleDetailRsp> {

    private int scheduleId;

    public GetFeedSchedule(int scheduleId){
        this.scheduleId = scheduleId;
    }

    @Override
    public void configure(RequestParams params) {
        params.url = "/api/sgr/pet_feed_schedules/"+ scheduleId;
        params.method = RequestMethod.GET;
    }
}
