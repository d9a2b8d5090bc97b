/*
 * Describes a GET request for the stock foods of one cookbook, with the id placed in the path. It
 * uses CookbookDetailRsp as its response type, the same type as the cookbook detail request.
 */
package com.solvario.pfeed.net.protol;

import com.solvario.pfeed.net.Protocol;
import com.solvario.pfeed.net.ProtocolConfig;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.entity.CookbookDetailRsp;

// 菜谱中的食材
public class ProCookbookStockFoods extends Protocol<CookbookDetailRsp> {

    private int mId;

    public ProCookbookStockFoods(int id) {
        mId = id;
    }

    @Override
    public void config(ProtocolConfig config) {
        config.api = "/api/sgr/cookbooks/" + mId + "/stock_foods";
        config.requestMethod = RequestMethod.GET;
    }

}
