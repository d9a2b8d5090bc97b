/*
 * Requests one item of a feed schedule by GET, addressed by id under pet_feed_schedules/items,
 * with the response parsed as a PetFeedRecordDetailRsp.
 */
package com.solvario.pfeed.net.protol;

import com.solvario.pfeed.net.Protocol;
import com.solvario.pfeed.net.ProtocolConfig;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.entity.PetFeedRecordDetailRsp;

public class ProFeedScheduleMealDetail extends Protocol<PetFeedRecordDetailRsp> {

    private int mId;

    public ProFeedScheduleMealDetail(int id) {
        mId = id;
    }

    @Override
    public void config(ProtocolConfig config) {
        config.api = "/api/sgr/pet_feed_schedules/items/" + mId;
        config.requestMethod = RequestMethod.GET;
    }
}
