/*
 * Fetches the custom feed percentages of one user pet with a GET whose only input is the pet id
 * embedded in the path, with no query parameters.
 */
package com.solvario.pfeed.net.protol;

import com.solvario.pfeed.net.Protocol;
import com.solvario.pfeed.net.ProtocolConfig;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.entity.PetFeedPercentageListRsp;

public class ProPetFeedPercentageList extends Protocol<PetFeedPercentageListRsp> {

    private int mId;

    public ProPetFeedPercentageList(int id) {
        super();

        mId = id;
    }

    @Override
    public void config(ProtocolConfig config) {
        // For example, id 7 gives "/api/sgr/user_pets/7/custom_feed_percentages".
        config.api = "/api/sgr/user_pets/" + mId + "/custom_feed_percentages";
        config.requestMethod = RequestMethod.GET;
    }
    
}
