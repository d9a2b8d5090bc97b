/*
 * Updates a pet's daily feed weight with a PUT on its feed_weight_per_day path and is
 * parameterised on PetRsp.
 */
package com.solvario.pfeed.net.request;

import com.solvario.pfeed.net.ApiRequest;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.RequestParams;
import com.solvario.pfeed.net.entity.PetRsp;

/**
 * 宠物每日饲喂重量
 */
public class PetFeedWeightPerDay extends ApiRequest<PetRsp> {

    private int petId;
    /**
     * An int, so the weight is sent as a whole number; a fractional value cannot be passed without
     * the caller converting it first.
     */
    private int feedWeightPerDay;

    public PetFeedWeightPerDay(int petId, int feedWeightPerDay) {
        this.petId = petId;
        this.feedWeightPerDay = feedWeightPerDay;
    }

    @Override
    public void configure(RequestParams params) {
        params.url = "/api/sgr/user_pets/" + petId + "/feed_weight_per_day";
        params.method = RequestMethod.PUT;
        params.addParam("feed_weight_per_day", feedWeightPerDay);
    }
}
