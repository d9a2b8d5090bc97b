/*
 * Describes a POST that copies a recommended feed percentage to a pet. The percentage id goes in
 * the path and the pet id goes in pet_id, so the constructor's argument order (pet first) differs
 * from the order in the URL.
 */
package com.solvario.pfeed.net.protol;

import com.solvario.pfeed.net.Protocol;
import com.solvario.pfeed.net.ProtocolConfig;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.entity.CopyFeedPercentageRsp;

// 复制推荐配比
public class ProCopyFeedPercentage extends Protocol<CopyFeedPercentageRsp> {

    private int mPetId;
    private int mPercentageId;

    public ProCopyFeedPercentage(int petId, int percentageId) {
        mPetId = petId;
        mPercentageId = percentageId;
    }

    @Override
    public void config(ProtocolConfig config) {
        config.api = "/api/sgr/recommend_feed_percentages/" + mPercentageId + "/copy";
        config.requestMethod = RequestMethod.POST;

        config.addParam("pet_id", mPetId);
    }

}
