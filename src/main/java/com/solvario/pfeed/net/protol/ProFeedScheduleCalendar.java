/*
 * Requests the calendar of one feed schedule by GET, with the schedule id in the path and two
 * boolean options.
 */
package com.solvario.pfeed.net.protol;

import com.solvario.pfeed.net.Protocol;
import com.solvario.pfeed.net.ProtocolConfig;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.entity.FeedScheduleCalendarRsp;

public class ProFeedScheduleCalendar extends Protocol<FeedScheduleCalendarRsp> {

    private boolean mMergeDay = false;
    private boolean mNeedNutrition = false;
    private int mId;

    public ProFeedScheduleCalendar(int id, boolean mergeDay, boolean needNutrition) {
        mId = id;
        mMergeDay = mergeDay;
        mNeedNutrition = needNutrition;
    }

    @Override
    public void config(ProtocolConfig config) {
        config.api = "/api/sgr/pet_feed_schedules/" + mId + "/calendar";
        config.requestMethod = RequestMethod.GET;
        // Both flags are encoded as 1 or 0 rather than true or false, and both are sent on every
        // call, false included.
        config.addParam("merge_day", mMergeDay ? 1 : 0);
        config.addParam("need_nutrition", mNeedNutrition ? 1 : 0);
    }
}
