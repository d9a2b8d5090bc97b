/*
 * Builds the POST request that creates a feeding schedule for a pet from a cookbook. All five
 * stored values are added unconditionally, and none is checked for null or emptiness.
 */
package com.solvario.pfeed.net.protol;

import com.solvario.pfeed.net.Protocol;
import com.solvario.pfeed.net.ProtocolConfig;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.entity.CreateFeedScheduleRsp;

public class ProCreateFeedSchedule extends Protocol<CreateFeedScheduleRsp> {
    private int mPetId;
    private int mCookbookId;
    private String mFeedTimes;
    private String mBeginDate;
    private String mEndDate;

    public ProCreateFeedSchedule(int petId, int cookbookId, String feedTimes, String beginDate, String eventDate) {
        mPetId = petId;
        mCookbookId = cookbookId;
        mFeedTimes = feedTimes;
        mBeginDate = beginDate;
        // The constructor's last argument is stored as the end date and sent under end_date.
        mEndDate = eventDate;
    }

    @Override
    public void config(ProtocolConfig config) {
        config.api = "/api/sgr/pet_feed_schedules";
        config.requestMethod = RequestMethod.POST;
        config.addParam("pet_id", mPetId);
        config.addParam("cookbook_id", mCookbookId);
        config.addParam("feed_times", mFeedTimes);
        config.addParam("begin_date", mBeginDate);
        config.addParam("end_date", mEndDate);
    }
}
