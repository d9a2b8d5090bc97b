/*
 * Builds a GET for one pet feed record by id, with the id in the path, and parses the reply as
 * PetFeedRecordDetailRsp.
 */
package com.solvario.pfeed.net.request;

import com.solvario.pfeed.net.ApiRequest;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.RequestParams;
import com.solvario.pfeed.net.entity.PetFeedRecordDetailRsp;

public class PetFeedRecordDetailRequest extends ApiRequest<PetFeedRecordDetailRsp> {

    private int feedRecordId;

    public PetFeedRecordDetailRequest(int feedRecordId) {
        this.feedRecordId = feedRecordId;
    }

    @Override
    public void configure(RequestParams params) {
        // For example, id 9 requests /api/sgr/pet_feed_records/9.
        params.url = "/api/sgr/pet_feed_records/" + feedRecordId;
        params.method = RequestMethod.GET;
    }
}
