/*
 * Parameterless GET request for the pro user rules, parsed as ProRuleRsp; its path sits under
 * /api/pro_users rather than the /api/sgr prefix most of these requests use.
 */
package com.solvario.pfeed.net.protol;

import com.solvario.pfeed.net.Protocol;
import com.solvario.pfeed.net.ProtocolConfig;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.entity.ProRuleRsp;

public class ProGetProRule extends Protocol<ProRuleRsp> {

    @Override
    public void config(ProtocolConfig config) {
        config.api = "/api/pro_users/rules";
        config.requestMethod = RequestMethod.GET;
    }
}
