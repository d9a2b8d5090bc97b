/*
 * Builds the DELETE request that removes a feed record, using the resource path the create request
 * posts to with the id appended.
 */
package com.solvario.pfeed.net.protol;

import com.solvario.pfeed.net.Protocol;
import com.solvario.pfeed.net.ProtocolConfig;
import com.solvario.pfeed.net.RequestMethod;

public class ProDeleteFeedRecord extends Protocol<Void> {
    private int mId;

    public ProDeleteFeedRecord(int id) {
        mId = id;
    }

    @Override
    public void config(ProtocolConfig config) {
        config.api = "/api/sgr/pet_feed_records/" + mId;
        config.requestMethod = RequestMethod.DELETE;
    }
}
