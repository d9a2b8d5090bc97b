/*
 * Carries a single integer id, set at construction and read back through the getter.
 */
package com.solvario.pfeed.eventbus;

public class FeedInfoRefreshEvent {
    private int mPercetageId = 0;
    public FeedInfoRefreshEvent(int percentageId){
        mPercetageId = percentageId;
    }

    public int getPercetageId() {
        return mPercetageId;
    }
}
