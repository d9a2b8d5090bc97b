/*
 * PUTs the assignment items for one food in a feed schedule. The isFoodAssign flag picks the
 * food_assign or nutrition_assign sub-path, the same pair GetScheduleFoodAssign reads. The request
 * carries food_id and a JSON array of items.
 */
package com.solvario.pfeed.net.request;

import com.solvario.pfeed.net.ApiRequest;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.RequestParams;
import com.solvario.pfeed.net.entity.NeedProRsp;

import org.json.JSONArray;

public class UpdateScheduleFoodAssign extends ApiRequest<NeedProRsp> {

    private int scheduleId;
    private int foodId;
    private JSONArray items;
    private boolean isFoodAssign = false;

    public UpdateScheduleFoodAssign(int scheduleId,int foodId,JSONArray items,boolean isFoodAssign){
        this.scheduleId = scheduleId;
        this.foodId = foodId;
        this.items = items;
        this.isFoodAssign = isFoodAssign;
    }

    @Override
    public void configure(RequestParams params) {
        // For example, scheduleId 8 with isFoodAssign false gives
        // /api/sgr/pet_feed_schedules/8/nutrition_assign.
        String url = isFoodAssign?"/api/sgr/pet_feed_schedules/"+scheduleId+"/food_assign":
                "/api/sgr/pet_feed_schedules/"+scheduleId+"/nutrition_assign";
        params.url = url;
        params.method = RequestMethod.PUT;
        params.addParam("food_id",foodId);
        // items is passed to addParam even when it is null. This class does not check it.
        params.addParam("items",items);
    }
}
