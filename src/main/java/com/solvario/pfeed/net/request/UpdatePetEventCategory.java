/*
 * PUTs a new title, and optionally a parent id, onto an existing pet event category named by its
 * id in the path. The reply is read as a NeedProRsp.
 */
package com.solvario.pfeed.net.request;

import com.solvario.pfeed.net.ApiRequest;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.RequestParams;
import com.solvario.pfeed.net.entity.NeedProRsp;

public class UpdatePetEventCategory extends ApiRequest<NeedProRsp> {
    private int categoryId;
    private String title;
    /**
     * This is a boxed Integer, so null means parent_id is left out. Unlike the 0 sentinel used for
     * category ids elsewhere, a parentId of 0 is still sent.
     */
    private Integer parentId;

    public UpdatePetEventCategory(int categoryId,String title,Integer parentId){
        this.categoryId = categoryId;
        this.title = title;
        this.parentId = parentId;
    }

    @Override
    public void configure(RequestParams params) {
        params.url = "/api/sgr/pet_event_categories/"+categoryId;
        params.method = RequestMethod.PUT;
        params.addParam("title",title);
        if(parentId!=null)
            params.addParam("parent_id",parentId);
    }
}
