/*
 * Deletes a pet event remind entry with a DELETE to its id path. Nothing else is sent, and the
 * Void reply type leaves callers with only success or failure.
 */
package com.solvario.pfeed.net.request;

import com.solvario.pfeed.net.ApiRequest;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.RequestParams;

public class DeletePetEventRemindRequest extends ApiRequest<Void> {

    private int remindId;

    public DeletePetEventRemindRequest(int remind_id) {
        this.remindId = remind_id;
    }

    @Override
    public void configure(RequestParams params) {
        params.url = "/api/sgr/pet_event_reminds/" + remindId;
        params.method = RequestMethod.DELETE;
    }
}
