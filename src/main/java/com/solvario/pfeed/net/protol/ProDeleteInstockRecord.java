/*
 * Builds the DELETE request that removes an in-stock record by id. Unlike the other deletes, it
 * also sends one parameter, try, filled unchanged from the constructor's force value.
 */
package com.solvario.pfeed.net.protol;

import com.solvario.pfeed.net.Protocol;
import com.solvario.pfeed.net.ProtocolConfig;
import com.solvario.pfeed.net.RequestMethod;

public class ProDeleteInstockRecord extends Protocol<Void> {
    private int mId;
    private int mForce;

    public ProDeleteInstockRecord(int id, int force) {
        mId = id;
        mForce = force;
    }

    @Override
    public void config(ProtocolConfig config) {
        config.api = "/api/sgr/instock_records/" + mId;
        config.addParam("try", mForce);
        config.requestMethod = RequestMethod.DELETE;
    }
}
