/*
 * Builds a GET that searches topics by one keyword and returns the same TopicListRsp type as the
 * plain topic list.
 */
package com.solvario.pfeed.net.protol;

import com.solvario.pfeed.net.Protocol;
import com.solvario.pfeed.net.ProtocolConfig;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.entity.TopicListRsp;

public class ProTopicSearchList extends Protocol<TopicListRsp> {
    private String mKeyword;

    public ProTopicSearchList(String keyword) {
        mKeyword = keyword;
    }

    @Override
    public void config(ProtocolConfig conf) {
        conf.api = "/api/sgr/topics/search_topics";
        conf.requestMethod = RequestMethod.GET;

        // The keyword is added whatever its value, with no empty or null check.
        conf.addParam("keyword", mKeyword);
    }
}
