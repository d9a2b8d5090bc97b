/*
 * Describes a GET request for one page of a cookbook's comments. The cookbook id goes into the
 * path and the page number goes in the page parameter, and CommentsRsp is the response type.
 */
package com.solvario.pfeed.net.protol;

import com.solvario.pfeed.net.Protocol;
import com.solvario.pfeed.net.ProtocolConfig;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.entity.CommentsRsp;

public class ProCookbookCommentList extends Protocol<CommentsRsp> {

    private int mCookbookId;
    /**
     * Sent unchanged as the page parameter, with no lower bound or default applied here.
     */
    private int mPage;

    public ProCookbookCommentList(int cookbookId, int page) {
        mCookbookId = cookbookId;
        mPage = page;
    }

    @Override
    public void config(ProtocolConfig config) {
        config.api = "/api/sgr/cookbooks/" + mCookbookId + "/comments";
        config.requestMethod = RequestMethod.GET;

        config.addParam("page", mPage);
    }

}
