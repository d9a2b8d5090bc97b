/*
 * Builds the DELETE request for a custom food by id, sharing its path with the detail GET request
 * and differing only in the method.
 */
package com.solvario.pfeed.net.protol;

import com.solvario.pfeed.net.Protocol;
import com.solvario.pfeed.net.ProtocolConfig;
import com.solvario.pfeed.net.RequestMethod;

public class ProDeleteCustomFood extends Protocol<Void> {
    private int mId;

    public ProDeleteCustomFood(int id) {
        mId = id;
    }

    @Override
    public void config(ProtocolConfig config) {
        config.api = "/api/sgr/cookbooks/custom_foods/" + mId;
        config.requestMethod = RequestMethod.DELETE;
    }
}
