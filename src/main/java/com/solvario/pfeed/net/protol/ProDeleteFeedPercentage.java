/*
 * Builds the DELETE request that removes one custom feed percentage from a pet, using the same
 * two-segment path as the detail request. Unlike the other deletes here, its response is parsed as
 * a PetBean.
 */
package com.solvario.pfeed.net.protol;

import com.solvario.pfeed.model.PetBean;
import com.solvario.pfeed.net.Protocol;
import com.solvario.pfeed.net.ProtocolConfig;
import com.solvario.pfeed.net.RequestMethod;

public class ProDeleteFeedPercentage extends Protocol<PetBean> {
    private int mId;
    private int mPercentageId;

    public ProDeleteFeedPercentage(int id, int percentageId) {
        mId = id;
        mPercentageId = percentageId;
    }

    @Override
    public void config(ProtocolConfig config) {
        config.api = "/api/sgr/user_pets/" + mId + "/custom_feed_percentages/" + mPercentageId;
        config.requestMethod = RequestMethod.DELETE;
    }
}
