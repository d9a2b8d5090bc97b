/*
 * GETs how one food is assigned within a feed schedule. The isFoodAssign flag chooses between the
 * food_assign and nutrition_assign sub-paths, and both take the same food_id parameter.
 * UpdateScheduleFoodAssign writes to the same two paths with PUT.
 */
package com.solvario.pfeed.net.request;

import com.solvario.pfeed.net.ApiRequest;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.RequestParams;
import com.solvario.pfeed.net.entity.FeedScheduleFoodAssignRsp;

public class GetScheduleFoodAssign extends ApiRequest<FeedScheduleFoodAssignRsp> {

    private int scheduleId;
    private int foodId;
    private boolean isFoodAssign = false;

    public GetScheduleFoodAssign(int scheduleId,int foodId,boolean isFoodAssign){
        this.scheduleId = scheduleId;
        this.foodId = foodId;
        this.isFoodAssign = isFoodAssign;
    }

    @Override
    public void configure(RequestParams params) {
        // For example, with scheduleId 8, true gives /api/sgr/pet_feed_schedules/8/food_assign and
        // false gives /api/sgr/pet_feed_schedules/8/nutrition_assign.
        String url = isFoodAssign?"/api/sgr/pet_feed_schedules/"+scheduleId+"/food_assign":
                "/api/sgr/pet_feed_schedules/"+scheduleId+"/nutrition_assign";
        params.url = url;
        params.method = RequestMethod.GET;
        params.addParam("food_id",foodId);
    }
}
