/*
 * Builds the DELETE request for a feed schedule by id, using the path the schedule create request
 * posts to plus the id, with no body.
 */
package com.solvario.pfeed.net.protol;

import com.solvario.pfeed.net.Protocol;
import com.solvario.pfeed.net.ProtocolConfig;
import com.solvario.pfeed.net.RequestMethod;

public class ProDeleteFeedSchedule extends Protocol<Void> {
    private int mId;

    public ProDeleteFeedSchedule(int id) {
        mId = id;
    }

    @Override
    public void config(ProtocolConfig config) {
        config.api = "/api/sgr/pet_feed_schedules/" + mId;
        config.requestMethod = RequestMethod.DELETE;
    }
}
