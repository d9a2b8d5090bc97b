/*
 * Builds a POST to the food-analyze endpoint that carries a pet kind and a food name. The reply is
 * parsed as AIFoodChatRsp, the same type the chat request uses.
 */
package com.solvario.pfeed.net.request;

import com.solvario.pfeed.net.ApiRequest;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.RequestParams;
import com.solvario.pfeed.net.entity.AIFoodChatRsp;

public class AIFoodAnalyzeRequest extends ApiRequest<AIFoodChatRsp> {

    private int petKind;
    private String foodName;

    public AIFoodAnalyzeRequest(int pet_kind, String food_name) {
        this.petKind = pet_kind;
        this.foodName = food_name;
    }

    @Override
    public void configure(RequestParams params) {
        params.url = "/api/sgr/ai/foods/analyze";
        params.method = RequestMethod.POST;
        // Write and connect timeouts are set explicitly here, as in the chat request; other
        // requests in this package leave them at their RequestParams values.
        params.writeTimeout = 60;
        params.connectTimeout = 30;
        params.addParam("pet_kind", petKind);
        params.addParam("food_name", foodName);
    }
}
