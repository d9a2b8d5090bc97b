/*
 * Describes a parameterless GET for pet event custom categories, parsed into
 * EventCustomCategoryListRsp; with no constructor arguments, every instance configures the same
 * request.
 */
package com.solvario.pfeed.net.request;

import com.solvario.pfeed.net.ApiRequest;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.RequestParams;
import com.solvario.pfeed.net.entity.EventCustomCategoryListRsp;

public class EventCustomCategoryListRequest extends ApiRequest<EventCustomCategoryListRsp> {
    @Override
    public void configure(RequestParams params) {
        params.url = "/api/sgr/pet_event_custom_categories";
        params.method = RequestMethod.GET;
    }
}
