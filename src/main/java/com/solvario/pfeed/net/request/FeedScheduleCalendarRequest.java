/*
 * Fetches a feeding schedule's calendar by GET, with the schedule id in the path and two on/off
 * switches as query parameters.
 */
package com.solvario.pfeed.net.request;

import com.solvario.pfeed.net.ApiRequest;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.RequestParams;
import com.solvario.pfeed.net.entity.FeedScheduleCalendarRsp;

public class FeedScheduleCalendarRequest extends ApiRequest<FeedScheduleCalendarRsp> {

    private int scheduleId;
    /**
     * These defaults are always overwritten by the constructor.
     */
    private boolean mergeDay = false;
    private boolean needNutrition = false;

    public FeedScheduleCalendarRequest(int scheduleId, boolean mergeDay, boolean needNutrition) {
        this.scheduleId = scheduleId;
        this.mergeDay = mergeDay;
        this.needNutrition = needNutrition;
    }

    @Override
    public void configure(RequestParams params) {
        params.url = "/api/sgr/pet_feed_schedules/" + scheduleId + "/calendar";
        params.method = RequestMethod.GET;
        // Booleans go out as 1 or 0, so mergeDay=true with needNutrition=false sends merge_day=1
        // and need_nutrition=0; both parameters are always present.
        params.addParam("merge_day", mergeDay ? 1 : 0);
        params.addParam("need_nutrition", needNutrition ? 1 : 0);
    }
}
