/*
 * Deletes one pet event record with a DELETE to its id-specific path. The id is joined straight
 * into the URL, and no other parameters are added.
 */
package com.solvario.pfeed.net.request;

import com.solvario.pfeed.net.ApiRequest;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.RequestParams;

public class DeletePetEventRecordRequest extends ApiRequest<Void> {

    private int recordId;

    public DeletePetEventRecordRequest(int record_id) {
        this.recordId = record_id;
    }

    @Override
    public void configure(RequestParams params) {
        params.url = "/api/sgr/pet_event_records/" + recordId;
        params.method = RequestMethod.DELETE;
    }
}
