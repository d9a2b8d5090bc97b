/*
 * Builds the POST request that creates a pro order through the orders_by_wx_pay endpoint. It sends
 * only the rule id, unlike the general order request, which also sends a payment way.
 */
package com.solvario.pfeed.net.protol;

import com.solvario.pfeed.net.Protocol;
import com.solvario.pfeed.net.ProtocolConfig;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.entity.WxPayProOrderRsp;

public class ProCreateWxPayProOrder extends Protocol<WxPayProOrderRsp> {
    private int mRuleId;

    public ProCreateWxPayProOrder(int rule_id) {
        mRuleId = rule_id;
    }

    @Override
    public void config(ProtocolConfig config) {
        config.api = "/api/pro_users/orders_by_wx_pay";
        config.requestMethod = RequestMethod.POST;
        config.addParam("rule_id", mRuleId);
    }
}
