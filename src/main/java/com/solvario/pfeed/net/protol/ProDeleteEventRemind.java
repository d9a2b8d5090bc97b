/*
 * Builds the DELETE request that removes one pet event remind by id; no parameters are added and
 * the Void response carries no data.
 */
package com.solvario.pfeed.net.protol;

import com.solvario.pfeed.net.Protocol;
import com.solvario.pfeed.net.ProtocolConfig;
import com.solvario.pfeed.net.RequestMethod;

public class ProDeleteEventRemind extends Protocol<Void> {
    private int mId;

    public ProDeleteEventRemind(int id) {
        mId = id;
    }

    @Override
    public void config(ProtocolConfig config) {
        config.api = "/api/sgr/pet_event_reminds/" + mId;
        config.requestMethod = RequestMethod.DELETE;
    }
}
