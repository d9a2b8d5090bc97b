/*
 * Fetches pet home data with a parameterless GET on a fixed "/my/" path. The class holds no state.
 */
package com.solvario.pfeed.net.protol;

import com.solvario.pfeed.net.Protocol;
import com.solvario.pfeed.net.ProtocolConfig;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.entity.PetHomeRsp;

public class ProPetHome extends Protocol<PetHomeRsp> {

    @Override
    public void config(ProtocolConfig config) {
        config.api = "/api/sgr/my/pet_home";
        config.requestMethod = RequestMethod.GET;
    }

}
