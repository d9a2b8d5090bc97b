/*
 * Builds a DELETE request for one outstock record, addressed by id in the path, with an integer
 * flag sent alongside as a parameter.
 */
package com.solvario.pfeed.net.protol;

import com.solvario.pfeed.net.Protocol;
import com.solvario.pfeed.net.ProtocolConfig;
import com.solvario.pfeed.net.RequestMethod;

public class ProDeleteOutstockRecord extends Protocol<Void> {

    private int mId;
    private int mForce;

    public ProDeleteOutstockRecord(int id, int force) {
        mId = id;
        mForce = force;
    }

    @Override
    public void config(ProtocolConfig config) {
        config.api = "/api/sgr/outstock_records/" + mId;
        // The constructor's force value goes out under the key "try", not "force".
        config.addParam("try", mForce);
        config.requestMethod = RequestMethod.DELETE;
    }
}
