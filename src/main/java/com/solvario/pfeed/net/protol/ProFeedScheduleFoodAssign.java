/*
 * Reads how one food is assigned within a feed schedule by GET, from either the food assignment or
 * the nutrition assignment.
 */
package com.solvario.pfeed.net.protol;

import com.solvario.pfeed.net.Protocol;
import com.solvario.pfeed.net.ProtocolConfig;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.entity.FeedScheduleFoodAssignRsp;

public class ProFeedScheduleFoodAssign extends Protocol<FeedScheduleFoodAssignRsp> {

    private int mId;
    private int mFoodId;
    private boolean mIsFood = false;

    public ProFeedScheduleFoodAssign(int id, int foodId, boolean isFood) {
        mId = id;
        mFoodId = foodId;
        mIsFood = isFood;
    }

    @Override
    public void config(ProtocolConfig config) {
        // isFood true selects the food_assign path and false the nutrition_assign path; both send
        // the same food_id parameter and share one response type.
        if (mIsFood) {
            config.api = "/api/sgr/pet_feed_schedules/" + mId + "/food_assign";
        } else {
            config.api = "/api/sgr/pet_feed_schedules/" + mId + "/nutrition_assign";
        }
        config.requestMethod = RequestMethod.GET;
        config.addParam("food_id", mFoodId);
    }
}
