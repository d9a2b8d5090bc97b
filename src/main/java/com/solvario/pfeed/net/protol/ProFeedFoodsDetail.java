/*
 * Requests the details of several feed foods at once by GET.
 */
package com.solvario.pfeed.net.protol;

import com.solvario.pfeed.net.Protocol;
import com.solvario.pfeed.net.ProtocolConfig;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.entity.FeedFoodsDetailRsp;

public class ProFeedFoodsDetail extends Protocol<FeedFoodsDetailRsp> {

    private String mIds;

    public ProFeedFoodsDetail(String ids) {
        mIds = ids;
    }

    @Override
    public void config(ProtocolConfig config) {
        config.api = "/api/sgr/cookbooks/feed_foods_detail";
        config.requestMethod = RequestMethod.GET;
        // The ids arrive already formatted as one string and are sent unchanged as food_ids;
        // nothing here splits or checks them.
        config.addParam("food_ids", mIds);
    }
}
