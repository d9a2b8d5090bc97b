/*
 * Fetches the feed plan select list for a pet, a single GET to a fixed path with pet_id as its one
 * query parameter.
 */
package com.solvario.pfeed.net.protol;

import com.solvario.pfeed.net.Protocol;
import com.solvario.pfeed.net.ProtocolConfig;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.entity.PetFeedPlanSelectListRsp;

public class ProPetFeedPlanSelectList extends Protocol<PetFeedPlanSelectListRsp> {

    private int mPetId;

    public ProPetFeedPlanSelectList(int petId) {
        super();

        mPetId = petId;
    }

    @Override
    public void config(ProtocolConfig config) {
        config.api = "/api/sgr/pet_feed_plans/select_list";
        config.requestMethod = RequestMethod.GET;
        // pet_id is sent even when it is 0, since nothing here checks the value.
        config.addParam("pet_id", mPetId);
    }

}
