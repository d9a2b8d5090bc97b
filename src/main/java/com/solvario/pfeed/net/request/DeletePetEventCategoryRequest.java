/*
 * Deletes a pet event category by putting its id in the DELETE path. No parameters are sent, and
 * the Void reply type means callers learn only whether the call succeeded.
 */
package com.solvario.pfeed.net.request;

import com.solvario.pfeed.net.ApiRequest;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.RequestParams;

public class DeletePetEventCategoryRequest extends ApiRequest<Void> {

    private int categoryId;

    public DeletePetEventCategoryRequest(int category_id) {
        this.categoryId = category_id;
    }

    @Override
    public void configure(RequestParams params) {
        params.url = "/api/sgr/pet_event_categories/" + categoryId;
        params.method = RequestMethod.DELETE;
    }
}
