/*
 * Paged GET request for the user's likes, parsed as MyLikesRsp; the page number is its only
 * parameter.
 */
package com.solvario.pfeed.net.protol;

import com.solvario.pfeed.net.Protocol;
import com.solvario.pfeed.net.ProtocolConfig;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.entity.MyLikesRsp;

public class ProMyLikeList extends Protocol<MyLikesRsp> {

    private int mPage;

    public ProMyLikeList(int page) {
        mPage = page;
    }

    @Override
    public void config(ProtocolConfig config) {
        config.api = "/api/sgr/my/likes";
        config.requestMethod = RequestMethod.GET;
        config.addParam("page", mPage);
    }
}
