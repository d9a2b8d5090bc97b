/*
 * Describes a POST with no parameters to the app score records endpoint, with Void as its response
 * type.
 */
package com.solvario.pfeed.net.protol;

import com.solvario.pfeed.net.Protocol;
import com.solvario.pfeed.net.ProtocolConfig;
import com.solvario.pfeed.net.RequestMethod;

// 创建应用评分记录
public class ProCreateAppScoreRecord extends Protocol<Void> {

    @Override
    public void config(ProtocolConfig config) {
        config.api = "/api/app_score_records";
        config.requestMethod = RequestMethod.POST;
    }

}
