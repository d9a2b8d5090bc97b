/*
 * Sends a DELETE for one feed plan, named only by its id in the path. For example, 42 gives
 * /api/sgr/pet_feed_plans/42, and no parameters are added.
 */
package com.solvario.pfeed.net.request;

import com.solvario.pfeed.net.ApiRequest;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.RequestParams;

public class DeleteFeedPlan extends ApiRequest<Void> {

    private int planId;

    public DeleteFeedPlan(int planId){
        this.planId = planId;
    }

    @Override
    public void configure(RequestParams params) {
        params.url = "/api/sgr/pet_feed_plans/"+planId;
        params.method = RequestMethod.DELETE;
    }
}
