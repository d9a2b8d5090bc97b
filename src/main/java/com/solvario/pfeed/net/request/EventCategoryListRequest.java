/*
 * Describes a GET for a category list whose endpoint depends on the type string.
 */
package com.solvario.pfeed.net.request;

import com.solvario.pfeed.net.ApiRequest;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.RequestParams;
import com.solvario.pfeed.net.entity.EventCategoryListRsp;

public class EventCategoryListRequest extends ApiRequest<EventCategoryListRsp> {
    private String type;

    /**
     * Defaults to the pet event categories.
     */
    public EventCategoryListRequest() {
        this.type = "event";
    }

    public EventCategoryListRequest(String type) {
        this.type = type;
    }

    @Override
    public void configure(RequestParams params) {
        // Only the exact string product selects the keep product categories; any other value,
        // including the default, falls back to pet event categories, and type must be non-null
        // because equals is called on it.
        if (type.equals("product")) {
            params.url = "/api/sgr/keep_product_categories";
        } else {
            params.url = "/api/sgr/pet_event_categories";
        }
        params.method = RequestMethod.GET;
    }
}
