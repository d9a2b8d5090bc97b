/*
 * Requests one pet event reminder by GET, with the id appended to the path and the response parsed
 * as an EventRemindDetailRsp.
 */
package com.solvario.pfeed.net.protol;

import com.solvario.pfeed.net.Protocol;
import com.solvario.pfeed.net.ProtocolConfig;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.entity.EventRemindDetailRsp;

public class ProEventRemindDetail extends Protocol<EventRemindDetailRsp> {
    private int mId;

    public ProEventRemindDetail(int id) {
        mId = id;
    }

    @Override
    public void config(ProtocolConfig config) {
        config.api = "/api/sgr/pet_event_reminds/" + mId;
        config.requestMethod = RequestMethod.GET;
    }
}
