/*
 * Requests one cookbook feed food by GET, with the id appended to the path and the response parsed
 * as a FeedFoodDetailRsp.
 */
package com.solvario.pfeed.net.protol;

import com.solvario.pfeed.net.Protocol;
import com.solvario.pfeed.net.ProtocolConfig;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.entity.FeedFoodDetailRsp;

public class ProFeedFoodDetail extends Protocol<FeedFoodDetailRsp> {

    private int mId;

    public ProFeedFoodDetail(int id) {
        mId = id;
    }

    @Override
    public void config(ProtocolConfig config) {
        config.api = "/api/sgr/cookbooks/feed_foods/" + mId;
        config.requestMethod = RequestMethod.GET;
    }
}
