/*
 * Sets one pet's daily feed weight with a PUT, with the pet id in the path and the int weight in
 * one parameter.
 */
package com.solvario.pfeed.net.protol;

import com.solvario.pfeed.net.Protocol;
import com.solvario.pfeed.net.ProtocolConfig;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.entity.PetRsp;

/**
 * 修改宠物每日饮食重量
 *
 * id 宠物id
 * weight 每日饮食重量
 */
public class ProUpdatePetFeedWeight extends Protocol<PetRsp>{
    private int mId;
    private int mweight;

    public ProUpdatePetFeedWeight(int id,int weight){
        mId=id;
        mweight=weight;
    }

    @Override
    public void config(ProtocolConfig config) {
        // For id 3 and weight 150, the path is /api/sgr/user_pets/3/feed_weight_per_day and
        // feed_weight_per_day is 150.
        config.api = "/api/sgr/user_pets/"+ mId + "/feed_weight_per_day";
        config.requestMethod = RequestMethod.PUT;
        config.addParam("feed_weight_per_day", mweight);
    }
}
