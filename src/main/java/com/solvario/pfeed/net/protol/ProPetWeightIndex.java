/*
 * Requests a pet's weight records between two dates with GET, sending pet_id, begin_date and
 * end_date.
 */
package com.solvario.pfeed.net.protol;

import com.solvario.pfeed.net.Protocol;
import com.solvario.pfeed.net.ProtocolConfig;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.entity.WeightIndexRsp;

public class ProPetWeightIndex extends Protocol<WeightIndexRsp> {

    private int mPetId;
    private String mBeginDate;
    private String mEndDate;

    public ProPetWeightIndex(int petId, String beginDate, String endDate) {
        super();

        mPetId = petId;
        mBeginDate = beginDate;
        mEndDate = endDate;
    }

    @Override
    public void config(ProtocolConfig config) {
        config.api = "/api/sgr/pet_weight_records";
        config.requestMethod = RequestMethod.GET;
        config.addParam("pet_id", mPetId);
        // Unlike the feed record requests, these dates are neither checked for emptiness nor cut
        // at a space. They are passed to addParam exactly as the caller gave them.
        config.addParam("begin_date", mBeginDate);
        config.addParam("end_date", mEndDate);
    }
    
}
