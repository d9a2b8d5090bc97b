/*
 * Loads a single feed record with a GET on a path built from the record id, adding no query
 * parameters.
 */
package com.solvario.pfeed.net.protol;

import com.solvario.pfeed.net.Protocol;
import com.solvario.pfeed.net.ProtocolConfig;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.entity.PetFeedRecordDetailRsp;

public class ProPetFeedRecordDetail extends Protocol<PetFeedRecordDetailRsp> {

    private int mRecordId;

    public ProPetFeedRecordDetail(int recordId) {
        super();

        mRecordId = recordId;
    }

    @Override
    public void config(ProtocolConfig config) {
        // For example, record id 5 gives "/api/sgr/pet_feed_records/5".
        config.api = "/api/sgr/pet_feed_records/" + mRecordId;
        config.requestMethod = RequestMethod.GET;
    }

}
