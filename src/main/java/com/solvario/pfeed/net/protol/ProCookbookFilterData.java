/*
 * Describes a GET request with no parameters for the filter options of community cookbooks. Config
 * only sets the fixed path and method, so every instance builds the same request.
 */
package com.solvario.pfeed.net.protol;

import com.solvario.pfeed.net.Protocol;
import com.solvario.pfeed.net.ProtocolConfig;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.entity.CookbookFilterDataRsp;

// 菜谱筛选过滤器数据
public class ProCookbookFilterData extends Protocol<CookbookFilterDataRsp> {

    @Override
    public void config(ProtocolConfig config) {
        config.api = "/api/sgr/community/cookbooks/filters";
        config.requestMethod = RequestMethod.GET;
    }

}
