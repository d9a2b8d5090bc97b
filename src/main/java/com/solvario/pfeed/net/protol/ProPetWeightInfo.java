/*
 * Fetches weight information for one user pet through a GET whose path embeds the pet id.
 */
package com.solvario.pfeed.net.protol;

import com.solvario.pfeed.net.Protocol;
import com.solvario.pfeed.net.ProtocolConfig;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.entity.WeightInfoRsp;

public class ProPetWeightInfo extends Protocol<WeightInfoRsp> {

    private int mId;

    public ProPetWeightInfo(int id) {
        super();
        mId = id;
    }

    @Override
    public void config(ProtocolConfig config) {
        // For example, id 3 gives "/api/sgr/user_pets/3/weight_info". No query parameters are
        // added.
        config.api = "/api/sgr/user_pets/" + mId + "/weight_info";
        config.requestMethod = RequestMethod.GET;
    }

}
