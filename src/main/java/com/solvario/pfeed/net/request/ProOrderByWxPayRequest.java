/*
 * Describes a POST that creates a pro user order for the chosen rule through the wx pay endpoint,
 * parsed into WxPayProOrderRsp.
 */
package com.solvario.pfeed.net.request;

import com.solvario.pfeed.net.ApiRequest;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.RequestParams;
import com.solvario.pfeed.net.entity.WxPayProOrderRsp;

public class ProOrderByWxPayRequest extends ApiRequest<WxPayProOrderRsp> {
    private int ruleId;

    public ProOrderByWxPayRequest(int ruleId) {
        this.ruleId = ruleId;
    }

    @Override
    public void configure(RequestParams params) {
        // This path sits under /api/pro_users rather than /api/sgr.
        params.url = "/api/pro_users/orders_by_wx_pay";
        params.method = RequestMethod.POST;
        params.addParam("rule_id", ruleId);
    }
}
