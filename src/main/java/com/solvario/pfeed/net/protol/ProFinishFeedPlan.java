/*
 * Sets up a PUT to the finish action of one feed plan, with the id placed before /finish in the
 * path and no parameters; the response is typed Void.
 */
package com.solvario.pfeed.net.protol;

import com.solvario.pfeed.net.Protocol;
import com.solvario.pfeed.net.ProtocolConfig;
import com.solvario.pfeed.net.RequestMethod;

public class ProFinishFeedPlan extends Protocol<Void> {

    private int mId;

    public ProFinishFeedPlan(int id) {
        mId = id;
    }

    @Override
    public void config(ProtocolConfig config) {
        config.api = "/api/sgr/pet_feed_plans/" + mId + "/finish";
        config.requestMethod = RequestMethod.PUT;
    }
}
