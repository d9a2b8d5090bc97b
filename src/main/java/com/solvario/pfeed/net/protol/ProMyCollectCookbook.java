/*
 * Paged GET request for the cookbooks the user has collected, parsed as CommunityCookbookListRsp;
 * the page number is its only parameter.
 */
package com.solvario.pfeed.net.protol;

import com.solvario.pfeed.net.Protocol;
import com.solvario.pfeed.net.ProtocolConfig;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.entity.CommunityCookbookListRsp;

public class ProMyCollectCookbook extends Protocol<CommunityCookbookListRsp> {

    private int mPage;

    public ProMyCollectCookbook(int page) {
        mPage = page;
    }

    @Override
    public void config(ProtocolConfig config) {
        config.api = "/api/sgr/my/collect_cookbooks";
        config.requestMethod = RequestMethod.GET;
        // The page is sent as given, with no check here.
        config.addParam("page", mPage);
    }
}
