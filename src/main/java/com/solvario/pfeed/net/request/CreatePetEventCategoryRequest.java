/*
 * Creates a pet event category by POST, either at the top level or under a parent, and parses the
 * reply as NeedProRsp.
 */
package com.solvario.pfeed.net.request;

import com.solvario.pfeed.net.ApiRequest;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.RequestParams;
import com.solvario.pfeed.net.entity.NeedProRsp;

public class CreatePetEventCategoryRequest extends ApiRequest<NeedProRsp> {

    private String title;
    /**
     * A boxed Integer, so that null can mean "no parent".
     */
    private Integer parentId;

    public CreatePetEventCategoryRequest(String title, Integer parent_id) {
        this.title = title;
        this.parentId = parent_id;
    }

    @Override
    public void configure(RequestParams params) {
        params.url = "/api/sgr/pet_event_categories";
        params.method = RequestMethod.POST;
        params.addParam("title", title);
        // parent_id is sent only when it is non-null; unlike the int ids dropped at zero
        // elsewhere, a value of 0 is still sent.
        if (parentId != null) {
            params.addParam("parent_id", parentId);
        }
    }
}
