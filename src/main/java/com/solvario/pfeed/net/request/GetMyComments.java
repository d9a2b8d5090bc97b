/*
 * GETs one page of comments under /api/sgr/my and reads the reply as a CommentsRsp. The page
 * number is always sent, including 0.
 */
package com.solvario.pfeed.net.request;

import com.solvario.pfeed.net.ApiRequest;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.RequestParams;
import com.solvario.pfeed.net.entity.CommentsRsp;

public class GetMyComments extends ApiRequest<CommentsRsp> {

    private int page;

    public GetMyComments(int page){
        this.page = page;
    }

    @Override
    public void configure(RequestParams params) {
        params.url = "/api/sgr/my/comments";
        params.method = RequestMethod.GET;
        params.addParam("page", page);
    }
}
