/*
 * Deletes one feed percentage by id with a DELETE whose only input is the URL path. The reply type
 * is PetBean rather than Void, so callers receive whatever the server returns parsed as a pet
 * object.
 */
package com.solvario.pfeed.net.request;

import com.solvario.pfeed.model.PetBean;
import com.solvario.pfeed.net.ApiRequest;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.RequestParams;

public class DeleteFeedPercentageRequest extends ApiRequest<PetBean> {

    private int feedPercentageId;

    public DeleteFeedPercentageRequest(int feed_percentage_id) {
        this.feedPercentageId = feed_percentage_id;
    }

    @Override
    public void configure(RequestParams params) {
        params.url = "/api/sgr/feed_percentages/" + feedPercentageId;
        params.method = RequestMethod.DELETE;
    }
}
