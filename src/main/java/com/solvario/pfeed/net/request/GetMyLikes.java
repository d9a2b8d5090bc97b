/*
 * GETs one page of likes under /api/sgr/my and reads the reply as a MyLikesRsp. The page number is
 * always sent, with no check for 0 or negative values.
 */
package com.solvario.pfeed.net.request;

import com.solvario.pfeed.net.ApiRequest;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.RequestParams;
import com.solvario.pfeed.net.entity.MyLikesRsp;

public class GetMyLikes extends ApiRequest<MyLikesRsp> {

    private int page;

    public GetMyLikes(int page){
        this.page = page;
    }

    @Override
    public void configure(RequestParams params) {
        params.url = "/api/sgr/my/likes";
        params.method = RequestMethod.GET;
        params.addParam("page", page);
    }
}
