/*
 * GETs the detail of one community cookbook, named only by its id in the path. For example, 12
 * gives /api/sgr/community/cookbooks/12, and the reply is read as a CommunityCookbookDetailRsp.
 */
package com.solvario.pfeed.net.request;

import com.solvario.pfeed.net.ApiRequest;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.RequestParams;
import com.solvario.pfeed.net.entity.CommunityCookbookDetailRsp;

public class GetCommunityCookbook extends ApiRequest<CommunityCookbookDetailRsp> {

    private int cookbookId;

    public GetCommunityCookbook(int cookbookId){
        this.cookbookId = cookbookId;
    }
    @Override
    public void configure(RequestParams params) {
        params.url = "/api/sgr/community/cookbooks/"+ cookbookId;
        params.method = RequestMethod.GET;
    }
}
