/*
 * Builds the DELETE request that removes one pet event record, with the id as the last path
 * segment and nothing in the body.
 */
package com.solvario.pfeed.net.protol;

import com.solvario.pfeed.net.Protocol;
import com.solvario.pfeed.net.ProtocolConfig;
import com.solvario.pfeed.net.RequestMethod;

public class ProDeleteEventRecord extends Protocol<Void> {
    private int mId;

    public ProDeleteEventRecord(int id) {
        mId = id;
    }

    @Override
    public void config(ProtocolConfig config) {
        config.api = "/api/sgr/pet_event_records/" + mId;
        config.requestMethod = RequestMethod.DELETE;
    }
}
