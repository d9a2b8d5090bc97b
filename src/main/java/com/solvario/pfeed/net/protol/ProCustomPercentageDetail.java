/*
 * Builds the GET request for one custom feed percentage of a pet. Both ids become path segments,
 * pet first: pet 5 and percentage 12 give /api/sgr/user_pets/5/custom_feed_percentages/12.
 */
package com.solvario.pfeed.net.protol;

import com.solvario.pfeed.net.Protocol;
import com.solvario.pfeed.net.ProtocolConfig;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.entity.CustomPercentageDetailRsp;

public class ProCustomPercentageDetail extends Protocol<CustomPercentageDetailRsp> {
    private int mPetId;
    private int mPercentageId;

    public ProCustomPercentageDetail(int petId, int percentageId) {
        mPetId = petId;
        mPercentageId = percentageId;
    }

    @Override
    public void config(ProtocolConfig config) {
        config.api = "/api/sgr/user_pets/" + mPetId + "/custom_feed_percentages/" + mPercentageId;
        config.requestMethod = RequestMethod.GET;
    }
}
