/*
 * Builds a DELETE request that removes one user pet by id in the path; unlike the other delete
 * requests here, its response is parsed as a PetBean rather than Void.
 */
package com.solvario.pfeed.net.protol;

import com.solvario.pfeed.model.PetBean;
import com.solvario.pfeed.net.Protocol;
import com.solvario.pfeed.net.ProtocolConfig;
import com.solvario.pfeed.net.RequestMethod;

public class ProDeletePet extends Protocol<PetBean> {

    private int mId;

    public ProDeletePet(int id) {
        mId = id;
    }

    @Override
    public void config(ProtocolConfig config) {
        config.api = "/api/sgr/user_pets/" + mId;
        config.requestMethod = RequestMethod.DELETE;
    }
}
