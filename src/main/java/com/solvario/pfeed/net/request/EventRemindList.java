/*
 * Pages through pet event reminders with a GET; has_repeat is fixed at 1 and page is sent on every
 * call, while the pet, category and sub-category filters are optional.
 */
package com.solvario.pfeed.net.request;

import com.solvario.pfeed.net.ApiRequest;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.RequestParams;
import com.solvario.pfeed.net.entity.EventRemindListRsp;

public class EventRemindList extends ApiRequest<EventRemindListRsp> {

    private int petId;
    private int page;
    private int categoryId;
    private int subCategoryId;

    public EventRemindList(int petId, int page, int categoryId, int subCategoryId) {
        this.petId = petId;
        this.page = page;
        this.categoryId = categoryId;
        this.subCategoryId = subCategoryId;
    }

    @Override
    public void configure(RequestParams params) {
        params.url = "/api/sgr/pet_event_reminds";
        params.method = RequestMethod.GET;
        // Hard-coded, so callers cannot change has_repeat through the constructor.
        params.addParam("has_repeat", 1);
        params.addParam("page", page);
        // As in the event record list, an id of 0 means that filter is left out of the query.
        if (petId != 0) {
            params.addParam("pet_id", petId);
        }
        if (categoryId != 0) {
            params.addParam("category_id", categoryId);
        }
        if (subCategoryId != 0) {
            params.addParam("sub_category_id", subCategoryId);
        }
    }
}
