/*
 * Builds the POST request that places an order for a pro rule with a chosen payment way, both sent
 * as plain integers, and expects a charge response back.
 */
package com.solvario.pfeed.net.protol;

import com.solvario.pfeed.net.Protocol;
import com.solvario.pfeed.net.ProtocolConfig;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.entity.PingxxChargeRsp;

public class ProCreateProOrder extends Protocol<PingxxChargeRsp> {
    private int mRuleId;
    private int mPayWay;

    public ProCreateProOrder(int rule_id, int pay_way) {
        mRuleId = rule_id;
        mPayWay = pay_way;
    }

    @Override
    public void config(ProtocolConfig config) {
        config.api = "/api/pro_users/orders";
        config.requestMethod = RequestMethod.POST;
        config.addParam("rule_id", mRuleId);
        config.addParam("pay_way", mPayWay);
    }
}
