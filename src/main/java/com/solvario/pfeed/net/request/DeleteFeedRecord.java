/*
 * Sends a DELETE for one feed record by appending its id to the path. For example, 7 yields
 * /api/sgr/pet_feed_records/7, and no parameters are added.
 */
package com.solvario.pfeed.net.request;

import com.solvario.pfeed.net.ApiRequest;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.RequestParams;

public class DeleteFeedRecord extends ApiRequest<Void> {

    private int recordId;

    public DeleteFeedRecord(int recordId){
        this.recordId = recordId;
    }

    @Override
    public void configure(RequestParams params) {
        params.url = "/api/sgr/pet_feed_records/"+recordId;
        params.method = RequestMethod.DELETE;
    }
}
