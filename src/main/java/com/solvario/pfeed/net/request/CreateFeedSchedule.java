/*
 * Builds a POST that creates a feeding schedule for one pet from a cookbook over a date range. All
 * five constructor values go into the request unconditionally, and feed times are passed on as a
 * single string in whatever form the caller built it. This class neither parses nor checks any of
 * the values, including whether the begin date comes before the end date.
 */
package com.solvario.pfeed.net.request;

import com.solvario.pfeed.net.ApiRequest;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.RequestParams;
import com.solvario.pfeed.net.entity.CreateFeedScheduleRsp;

public class CreateFeedSchedule extends ApiRequest<CreateFeedScheduleRsp> {
    private int petId;
    private int cookbookId;
    private String feedTimes;
    private String beginDate;
    private String endDate;

    public CreateFeedSchedule(
            int petId,
            int cookbookId,
            String feedTimes,
            String beginDate,
            String endDate
    ) {
        this.petId = petId;
        this.cookbookId = cookbookId;
        this.feedTimes = feedTimes;
        this.beginDate = beginDate;
        this.endDate = endDate;
    }

    @Override
    public void configure(RequestParams param) {
        param.url = "/api/sgr/pet_feed_schedules";
        param.method = RequestMethod.POST;

        param.addParam("pet_id", petId);
        param.addParam("cookbook_id", cookbookId);
        param.addParam("feed_times",feedTimes);
        param.addParam("begin_date", beginDate);
        param.addParam("end_date", endDate);
    }
}
