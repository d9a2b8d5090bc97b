/*
 * GET request for the calorie information of one pet, with the pet id placed in the path, parsed
 * as CaloryInfoRsp.
 */
package com.solvario.pfeed.net.protol;

import com.solvario.pfeed.net.Protocol;
import com.solvario.pfeed.net.ProtocolConfig;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.entity.CaloryInfoRsp;

public class ProPetCaloryInfo extends Protocol<CaloryInfoRsp> {

    private int mId;

    public ProPetCaloryInfo(int id) {
        mId = id;
    }

    @Override
    public void config(ProtocolConfig config) {
        // Example: id 9 gives /api/sgr/user_pets/9/calory_info.
        config.api = "/api/sgr/user_pets/" + mId + "/calory_info";
        config.requestMethod = RequestMethod.GET;
    }
}
