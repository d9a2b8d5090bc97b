/*
 * Carries a begin date, an end date and a plan id, all given at construction and read back through
 * getters; the dates are plain strings and nothing here checks their format.
 */
package com.solvario.pfeed.eventbus;

public class FeedRecordStatReloadListEvent {
    private String mBeginDate;
    private String mEndDate;
    private int mPlanId = 0;
    public FeedRecordStatReloadListEvent(String beginDate, String endDate, int planId){
        mBeginDate = beginDate;
        mEndDate = endDate;
        mPlanId = planId;
    }

    public String getBeginDate() {
        return mBeginDate;
    }

    public String getEndDate() {
        return mEndDate;
    }

    public int getPlanId() {
        return mPlanId;
    }
}
