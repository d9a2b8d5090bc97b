/*
 * Describes a parameterless GET to the topic home endpoint, with TopicHomeRsp as the result type.
 */
package com.solvario.pfeed.net.protol;

import com.solvario.pfeed.net.Protocol;
import com.solvario.pfeed.net.ProtocolConfig;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.entity.TopicHomeRsp;

public class ProTopicHome extends Protocol<TopicHomeRsp> {
    @Override
    public void config(ProtocolConfig conf) {
        conf.api = "/api/sgr/topics/home";
        conf.requestMethod = RequestMethod.GET;
    }
}
