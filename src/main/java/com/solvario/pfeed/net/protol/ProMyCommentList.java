/*
 * Paged GET request for the user's own comments, parsed as CommentsRsp; the page number is its
 * only parameter.
 */
package com.solvario.pfeed.net.protol;

import com.solvario.pfeed.net.Protocol;
import com.solvario.pfeed.net.ProtocolConfig;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.entity.CommentsRsp;

public class ProMyCommentList extends Protocol<CommentsRsp> {

    private int mPage;

    public ProMyCommentList(int page) {
        mPage = page;
    }

    @Override
    public void config(ProtocolConfig config) {
        config.api = "/api/sgr/my/comments";
        config.requestMethod = RequestMethod.GET;
        config.addParam("page", mPage);
    }
}
