/*
 * Requests feed information for one user pet. The pet id goes into the path, and the coefficient,
 * feed percentage id and rule travel as query parameters.
 */
package com.solvario.pfeed.net.protol;

import com.solvario.pfeed.net.Protocol;
import com.solvario.pfeed.net.ProtocolConfig;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.entity.FeedInfoRsp;

public class ProPetFeedInfo extends Protocol<FeedInfoRsp> {

    private int mId;
    private int mPercentageId;
    private float mCoefficient;
    private int mRule;

    /**
     * The argument order (id, coefficient, percentageId, rule) differs from the order config sends
     * them in, so check positions when calling.
     */
    public ProPetFeedInfo(int id, float coefficient, int percentageId, int rule) {
        super();
        mId = id;
        mPercentageId = percentageId;
        mCoefficient = coefficient;
        mRule = rule;
    }

    @Override
    public void config(ProtocolConfig config) {
        config.api = "/api/sgr/user_pets/" + mId + "/feed_info";
        config.requestMethod = RequestMethod.GET;
        // All three values are added unconditionally, zeros included, and the coefficient is
        // passed as a float.
        config.addParam("coefficient", mCoefficient);
        config.addParam("feed_percentage_id", mPercentageId);
        config.addParam("feed_rule", mRule);
    }
}
