/*
 * Builds a GET of topics in which each filter is added only when set. This lets one request list
 * every topic, or narrow the list by pet kind, user or category and page on from a last id.
 */
package com.solvario.pfeed.net.request;

import com.solvario.pfeed.net.ApiRequest;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.RequestParams;
import com.solvario.pfeed.net.entity.TopicListRsp;

public class TopicListRequest extends ApiRequest<TopicListRsp> {

    private int lastId;
    private int petKind;
    private int userId;
    private int categoryId;

    public TopicListRequest(int lastId, int petKind, int userId, int categoryId) {
        this.lastId = lastId;
        this.petKind = petKind;
        this.userId = userId;
        this.categoryId = categoryId;
    }

    @Override
    public void configure(RequestParams params) {
        params.url = "/api/sgr/topics";
        params.method = RequestMethod.GET;
        // Pet kind uses -1 as its unset marker, while the other three filters treat 0 as unset. So
        // a pet kind of 0 is still sent, but a userId of 0 is dropped.
        if(petKind != -1)
            params.addParam("pet_kind", petKind);
        if(lastId != 0)
            params.addParam("last_id",lastId);
        if(userId != 0)
            params.addParam("user_id",userId);
        if(categoryId != 0)
            params.addParam("category_id", categoryId);
    }
}
