/*
 * Requests one page of feed schedules for a pet via GET, always sending pet_id and page.
 */
package com.solvario.pfeed.net.protol;

import com.solvario.pfeed.net.Protocol;
import com.solvario.pfeed.net.ProtocolConfig;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.entity.PetFeedScheduleListRsp;

public class ProPetFeedScheduleList extends Protocol<PetFeedScheduleListRsp> {

    private int mPetId;
    private int mPage;

    /**
     * Both values are stored as given and sent unconditionally, so a 0 for either still appears in
     * the query.
     */
    public ProPetFeedScheduleList(int petId, int page) {
        super();

        mPetId = petId;
        mPage = page;
    }

    @Override
    public void config(ProtocolConfig config) {
        config.api = "/api/sgr/pet_feed_schedules";
        config.requestMethod = RequestMethod.GET;
        config.addParam("pet_id", mPetId);
        config.addParam("page", mPage);
    }

}
