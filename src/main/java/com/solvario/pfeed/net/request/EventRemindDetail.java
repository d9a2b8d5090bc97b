/*
 * Fetches one pet event reminder by id with a parameterless GET on
 * /api/sgr/pet_event_reminds/{id}, parameterised on EventRemindDetailRsp.
 */
package com.solvario.pfeed.net.request;

import com.solvario.pfeed.net.ApiRequest;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.RequestParams;
import com.solvario.pfeed.net.entity.EventRemindDetailRsp;

public class EventRemindDetail extends ApiRequest<EventRemindDetailRsp> {

    private int eventRemindId;

    public EventRemindDetail(int eventRemindId) {
        this.eventRemindId = eventRemindId;
    }

    @Override
    public void configure(RequestParams params) {
        params.url = "/api/sgr/pet_event_reminds/" + eventRemindId;
        params.method = RequestMethod.GET;
    }
}
