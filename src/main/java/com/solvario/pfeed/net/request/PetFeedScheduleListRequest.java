/*
 * Lists one page of a pet's feeding schedules by GET, sending pet_id and page unchanged as query
 * parameters. Both are always present, and the reply is parsed into PetFeedScheduleListRsp.
 */
package com.solvario.pfeed.net.request;

import com.solvario.pfeed.net.ApiRequest;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.RequestParams;
import com.solvario.pfeed.net.entity.PetFeedScheduleListRsp;

public class PetFeedScheduleListRequest extends ApiRequest<PetFeedScheduleListRsp> {

    private int petId;
    private int page;

    public PetFeedScheduleListRequest(int petId, int page) {
        this.petId = petId;
        this.page = page;
    }

    @Override
    public void configure(RequestParams params) {
        params.url = "/api/sgr/pet_feed_schedules";
        params.method = RequestMethod.GET;
        params.addParam("pet_id", petId);
        params.addParam("page", page);
    }
}
