/*
 * Issues a DELETE for one feed schedule with the id joined into the path. For example, 15 becomes
 * /api/sgr/pet_feed_schedules/15, and no other parameter is sent.
 */
package com.solvario.pfeed.net.request;

import com.solvario.pfeed.net.ApiRequest;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.RequestParams;

public class DeleteFeedSchedule extends ApiRequest<Void> {

    private int scheduleId;
    public DeleteFeedSchedule(int scheduleId){
        this.scheduleId = scheduleId;
    }

    @Override
    public void configure(RequestParams params) {
        params.url = "/api/sgr/pet_feed_schedules/"+scheduleId;
        params.method = RequestMethod.DELETE;
    }
}
