/*
 * Marks one feed plan as finished by sending a PUT to its finish path, so plan 3 gives
 * "/api/sgr/pet_feed_plans/3/finish". No parameters are sent.
 */
package com.solvario.pfeed.net.request;

import com.solvario.pfeed.net.ApiRequest;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.RequestParams;

public class FinishFeedPlan extends ApiRequest<Void> {
    private int planId;

    public FinishFeedPlan(int planId) {
        this.planId = planId;
    }

    @Override
    public void configure(RequestParams params) {
        params.url = "/api/sgr/pet_feed_plans/" + planId + "/finish";
        params.method = RequestMethod.PUT;
    }
}
