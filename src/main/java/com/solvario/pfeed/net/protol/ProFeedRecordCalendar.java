/*
 * Requests a pet's feed records for one calendar month by GET, sending the pet id and the month
 * string.
 */
package com.solvario.pfeed.net.protol;

import com.solvario.pfeed.net.Protocol;
import com.solvario.pfeed.net.ProtocolConfig;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.entity.FeedRecordCalendarRsp;

public class ProFeedRecordCalendar extends Protocol<FeedRecordCalendarRsp> {

    private int mPetId;
    private String mMonth;

    public ProFeedRecordCalendar(int petId, String month) {
        mPetId = petId;
        mMonth = month;
    }

    @Override
    public void config(ProtocolConfig config) {
        config.api = "/api/sgr/pet_feed_records/calendar_records";
        config.requestMethod = RequestMethod.GET;
        config.addParam("pet_id", mPetId);
        // The month string is passed through unchecked, so its format has to match what the
        // endpoint accepts.
        config.addParam("month", mMonth);
    }
}
