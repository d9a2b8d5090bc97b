/*
 * Requests the current feed schedule by GET, sending both a pet id and a schedule id as query
 * parameters.
 */
package com.solvario.pfeed.net.protol;

import com.solvario.pfeed.net.Protocol;
import com.solvario.pfeed.net.ProtocolConfig;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.entity.FeedScheduleCurrentRsp;

public class ProFeedScheduleCurrent extends Protocol<FeedScheduleCurrentRsp> {

    private int mPetId;
    private int mScheduleId;

    public ProFeedScheduleCurrent(int petId, int scheduleId) {
        mPetId = petId;
        mScheduleId = scheduleId;
    }

    @Override
    public void config(ProtocolConfig config) {
        config.api = "/api/sgr/pet_feed_schedules/current";
        config.requestMethod = RequestMethod.GET;
        // Both ids are always added, zero included, unlike the list requests here, which drop zero
        // ids.
        config.addParam("pet_id", mPetId);
        config.addParam("schedule_id", mScheduleId);
    }
}
