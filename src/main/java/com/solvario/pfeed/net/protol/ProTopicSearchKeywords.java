/*
 * Describes a parameterless GET for the topic search keywords, reusing FoodSearchKeywordListRsp as
 * the result type.
 */
package com.solvario.pfeed.net.protol;

import com.solvario.pfeed.net.Protocol;
import com.solvario.pfeed.net.ProtocolConfig;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.entity.FoodSearchKeywordListRsp;

public class ProTopicSearchKeywords extends Protocol<FoodSearchKeywordListRsp> {
    @Override
    public void config(ProtocolConfig conf) {
        conf.api = "/api/sgr/topics/search_keywords";
        conf.requestMethod = RequestMethod.GET;
    }
}
