/*
 * Builds the DELETE request that removes a cookbook bill by id under the user food price path,
 * with no parameters and a Void response.
 */
package com.solvario.pfeed.net.protol;

import com.solvario.pfeed.net.Protocol;
import com.solvario.pfeed.net.ProtocolConfig;
import com.solvario.pfeed.net.RequestMethod;

public class ProDeleteCookbookBill extends Protocol<Void> {
    private int mId;

    public ProDeleteCookbookBill(int id) {
        mId = id;
    }

    @Override
    public void config(ProtocolConfig config) {
        config.api = "/api/sgr/user_food_price/cookbook_bills/" + mId;
        config.requestMethod = RequestMethod.DELETE;
    }
}
