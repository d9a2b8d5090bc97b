/*
 * Sends one food-related chat message for a pet kind by POST to the chat endpoint, optionally
 * continuing an existing session, and parses the reply as AIFoodChatRsp.
 */
package com.solvario.pfeed.net.request;

import com.solvario.pfeed.net.ApiRequest;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.RequestParams;
import com.solvario.pfeed.net.entity.AIFoodChatRsp;

public class AIFoodChatRequest extends ApiRequest<AIFoodChatRsp> {

    private int petKind;
    private String content;
    private String sessionId;

    public AIFoodChatRequest(int pet_kind, String content, String session_id) {
        this.petKind = pet_kind;
        this.content = content;
        this.sessionId = session_id;
    }

    @Override
    public void configure(RequestParams params) {
        params.url = "/api/sgr/ai/foods/chat";
        params.method = RequestMethod.POST;
        // Uses the same explicit timeouts as the analyze request.
        params.writeTimeout = 60;
        params.connectTimeout = 30;
        params.addParam("pet_kind", petKind);
        params.addParam("content", content);
        // session_id is left out when it is null or empty, so a first message goes out without
        // one; any non-empty value is sent as it is.
        if (sessionId != null && sessionId.length() > 0) {
            params.addParam("session_id", sessionId);
        }
    }
}
