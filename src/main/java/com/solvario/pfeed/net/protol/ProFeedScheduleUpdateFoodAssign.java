/*
 * Sets up a PUT that writes the food or nutrition assignment of one feed schedule, sending a food
 * id and a JSON array of items.
 */
package com.solvario.pfeed.net.protol;

import com.solvario.pfeed.net.Protocol;
import com.solvario.pfeed.net.ProtocolConfig;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.entity.NeedProRsp;

import org.json.JSONArray;

public class ProFeedScheduleUpdateFoodAssign extends Protocol<NeedProRsp> {

    private int mId;
    private int mFoodId;
    private JSONArray mItems;
    private boolean mIsFood = false;

    public ProFeedScheduleUpdateFoodAssign(int id, int foodId, JSONArray items, boolean isFood) {
        mId = id;
        mFoodId = foodId;
        mItems = items;
        mIsFood = isFood;
    }

    @Override
    public void config(ProtocolConfig config) {
        // The path is chosen exactly as in ProFeedScheduleFoodAssign, so the same id and isFood
        // flag address the same assignment for reading and writing; the items array is added as
        // given.
        if (mIsFood) {
            config.api = "/api/sgr/pet_feed_schedules/" + mId + "/food_assign";
        } else {
            config.api = "/api/sgr/pet_feed_schedules/" + mId + "/nutrition_assign";
        }
        config.requestMethod = RequestMethod.PUT;
        config.addParam("food_id", mFoodId);
        config.addParam("items", mItems);
    }
}
