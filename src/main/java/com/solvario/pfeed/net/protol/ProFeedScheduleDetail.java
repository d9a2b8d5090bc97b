/*
 * Requests one feed schedule by GET, with the id appended to the path and the response parsed as a
 * FeedScheduleDetailRsp.
 */
package com.solvario.pfeed.net.protol;

import com.solvario.pfeed.net.Protocol;
import com.solvario.pfeed.net.ProtocolConfig;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.entity.FeedScheduleDetailRsp;

public class ProFeedScheduleDetail extends Protocol<FeedScheduleDetailRsp> {
    private int mId;

    public ProFeedScheduleDetail(int id) {
        mId = id;
    }

    @Override
    public void config(ProtocolConfig config) {
        config.api = "/api/sgr/pet_feed_schedules/" + mId;
        config.requestMethod = RequestMethod.GET;
    }
}
