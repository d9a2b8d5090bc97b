/*
 * Fetches the sale category list with a parameterless GET on a fixed path. The class keeps no
 * state and needs no constructor arguments.
 */
package com.solvario.pfeed.net.protol;

import com.solvario.pfeed.net.Protocol;
import com.solvario.pfeed.net.ProtocolConfig;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.entity.SaleCategoryListRsp;

public class ProSaleCategoryList extends Protocol<SaleCategoryListRsp> {

    @Override
    public void config(ProtocolConfig config) {
        config.api = "/api/sgr/sale_categories";
        config.requestMethod = RequestMethod.GET;
    }

}
