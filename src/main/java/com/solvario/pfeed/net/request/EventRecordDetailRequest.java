/*
 * Describes a GET for one pet event record, parsed into EventRecordDetailRsp.
 */
package com.solvario.pfeed.net.request;

import com.solvario.pfeed.net.ApiRequest;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.RequestParams;
import com.solvario.pfeed.net.entity.EventRecordDetailRsp;

public class EventRecordDetailRequest extends ApiRequest<EventRecordDetailRsp> {
    private int eventRecordId;

    public EventRecordDetailRequest(int eventRecordId) {
        this.eventRecordId = eventRecordId;
    }

    @Override
    public void configure(RequestParams params) {
        // The record id is the only input and goes into the path, for example id 12 gives
        // /api/sgr/pet_event_records/12.
        params.url = "/api/sgr/pet_event_records/" + eventRecordId;
        params.method = RequestMethod.GET;
    }
}
