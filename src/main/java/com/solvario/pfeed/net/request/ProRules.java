/*
 * Fetches the pro user rules with a parameterless GET on /api/pro_users/rules, parameterised on
 * ProRuleRsp.
 */
package com.solvario.pfeed.net.request;

import com.solvario.pfeed.net.ApiRequest;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.RequestParams;
import com.solvario.pfeed.net.entity.ProRuleRsp;

public class ProRules extends ApiRequest<ProRuleRsp> {

    @Override
    public void configure(RequestParams params) {
        params.url = "/api/pro_users/rules";
        params.method = RequestMethod.GET;
    }
}
