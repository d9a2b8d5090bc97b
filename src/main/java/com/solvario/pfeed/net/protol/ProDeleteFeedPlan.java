/*
 * Builds the DELETE request that removes a pet feed plan by id, with the id in the path and no
 * parameters or response data.
 */
package com.solvario.pfeed.net.protol;

import com.solvario.pfeed.net.Protocol;
import com.solvario.pfeed.net.ProtocolConfig;
import com.solvario.pfeed.net.RequestMethod;

public class ProDeleteFeedPlan extends Protocol<Void> {
    private int mId;
    public ProDeleteFeedPlan(int id) {
        mId = id;
    }

    @Override
    public void config(ProtocolConfig config) {
        config.api = "/api/sgr/pet_feed_plans/" + mId;
        config.requestMethod = RequestMethod.DELETE;
    }
}
