/*
 * Builds the DELETE request that removes a cookbook by id, placing the id in the path; no
 * parameters are sent and no response body is read.
 */
package com.solvario.pfeed.net.protol;

import com.solvario.pfeed.net.Protocol;
import com.solvario.pfeed.net.ProtocolConfig;
import com.solvario.pfeed.net.RequestMethod;

public class ProDeleteCookbook extends Protocol<Void>{
    private int mId;
    public ProDeleteCookbook(int id) {
        mId = id;
    }

    @Override
    public void config(ProtocolConfig config) {
        config.api = "/api/sgr/cookbooks/" + mId;
        config.requestMethod = RequestMethod.DELETE;
    }
}
