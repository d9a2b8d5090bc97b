/*
 * GETs a single schedule item through the items sub-path. For example, item 30 gives
 * /api/sgr/pet_feed_schedules/items/30, and the reply is read as a PetFeedRecordDetailRsp.
 */
package com.solvario.pfeed.net.request;

import com.solvario.pfeed.net.ApiRequest;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.RequestParams;
import com.solvario.pfeed.net.entity.PetFeedRecordDetailRsp;

public class GetFeedScheduleItem extends ApiRequest<PetFeedRecordDetailRsp> {

    private int itemId;

    public GetFeedScheduleItem(int itemId){
        this.itemId = itemId;
    }

    @Override
    public void configure(RequestParams params) {
        params.url = "/api/sgr/pet_feed_schedules/items/"+ itemId;
        params.method = RequestMethod.GET;
    }

}
