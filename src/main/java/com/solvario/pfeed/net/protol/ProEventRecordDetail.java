/*
 * Requests one pet event record by GET, with the id appended to the path and the response parsed
 * as an EventRecordDetailRsp.
 */
package com.solvario.pfeed.net.protol;

import com.solvario.pfeed.net.Protocol;
import com.solvario.pfeed.net.ProtocolConfig;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.entity.EventRecordDetailRsp;

public class ProEventRecordDetail extends Protocol<EventRecordDetailRsp> {
    private int mId;

    /**
     * The parameter shadows the field, so this.mId is needed for the value to reach the field.
     */
    public ProEventRecordDetail(int mId) {
        this.mId = mId;
    }

    @Override
    public void config(ProtocolConfig config) {
        config.api = "/api/sgr/pet_event_records/" + mId;
        config.requestMethod = RequestMethod.GET;
    }
}
