/*
 * Marks one kept product record as used with a PUT to its used sub-path that adds no parameters.
 * The record id in the path is the only input.
 */
package com.solvario.pfeed.net.protol;

import com.solvario.pfeed.net.Protocol;
import com.solvario.pfeed.net.ProtocolConfig;
import com.solvario.pfeed.net.RequestMethod;

public class ProUpdateKeepProductUsed extends Protocol<Void>{

    private int mId;

    public ProUpdateKeepProductUsed(int id){
        mId = id;
    }

    @Override
    public void config(ProtocolConfig config) {
        config.api = "/api/sgr/keep_product_records/"+mId+"/used";
        config.requestMethod = RequestMethod.PUT;
    }
}
