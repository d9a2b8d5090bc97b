/*
 * Parameterless GET request for the recommended meaty groups, parsed as MeatyProductListRsp, the
 * same response type as the recommended product list.
 */
package com.solvario.pfeed.net.protol;

import com.solvario.pfeed.net.Protocol;
import com.solvario.pfeed.net.ProtocolConfig;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.entity.MeatyProductListRsp;

public class ProMeatyGroupList extends Protocol<MeatyProductListRsp> {

    @Override
    public void config(ProtocolConfig config) {
        config.api = "/api/sgr/meaty/recommend_groups";
        config.requestMethod = RequestMethod.GET;
    }
}
