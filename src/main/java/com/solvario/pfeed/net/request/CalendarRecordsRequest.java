/*
 * Asks for one pet's feeding records arranged by calendar month, sending the pet id and a month
 * string by GET; the reply is parsed as FeedRecordCalendarRsp.
 */
package com.solvario.pfeed.net.request;

import com.solvario.pfeed.net.ApiRequest;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.RequestParams;
import com.solvario.pfeed.net.entity.FeedRecordCalendarRsp;

public class CalendarRecordsRequest extends ApiRequest<FeedRecordCalendarRsp> {

    private int petId;
    /**
     * The month string is neither formatted nor validated, so the caller must supply the form the
     * server expects.
     */
    private String month;

    public CalendarRecordsRequest(int petId, String month) {
        this.petId = petId;
        this.month = month;
    }

    @Override
    public void configure(RequestParams params) {
        params.url = "/api/sgr/pet_feed_records/calendar_records";
        params.method = RequestMethod.GET;
        params.addParam("pet_id", petId);
        params.addParam("month", month);
    }
}
