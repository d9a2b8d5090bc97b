/*
 * Sets the quantity of one kept product record with a PUT to its quantity sub-path. The id and the
 * quantity are fixed at construction.
 */
package com.solvario.pfeed.net.protol;

import com.solvario.pfeed.net.Protocol;
import com.solvario.pfeed.net.ProtocolConfig;
import com.solvario.pfeed.net.RequestMethod;

public class ProUpdateKeepProductQuantity extends Protocol<Void>{

    private int mId;
    /**
     * The zero default is always replaced by the only constructor.
     */
    private int mQuantity = 0;

    public ProUpdateKeepProductQuantity(int id, int quantity){
        mId = id;
        mQuantity = quantity;
    }

    @Override
    public void config(ProtocolConfig config) {
        config.api = "/api/sgr/keep_product_records/"+mId+"/quantity";
        config.requestMethod = RequestMethod.PUT;
        config.addParam("quantity", mQuantity);
    }
}
