/*
 * Builds the POST request that submits a suggestion's text content; the response type is Void, so
 * nothing is read back from the reply.
 */
package com.solvario.pfeed.net.protol;

import com.solvario.pfeed.net.Protocol;
import com.solvario.pfeed.net.ProtocolConfig;
import com.solvario.pfeed.net.RequestMethod;

public class ProCreateSuggestion extends Protocol<Void> {
    private String mContent;

    public ProCreateSuggestion(String content) {
        mContent = content;
    }

    @Override
    public void config(ProtocolConfig config) {
        config.api = "/api/suggestions";
        config.requestMethod = RequestMethod.POST;
        config.addParam("content", mContent);
    }
}
