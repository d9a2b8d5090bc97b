/*
 * GETs weight info for one pet, with its id placed between path segments. For example, 4 gives
 * /api/sgr/user_pets/4/weight_info, with no parameters, and the reply is a WeightInfoRsp.
 */
package com.solvario.pfeed.net.request;

import com.solvario.pfeed.net.ApiRequest;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.RequestParams;
import com.solvario.pfeed.net.entity.WeightInfoRsp;

public class GetPetWeightInfo extends ApiRequest<WeightInfoRsp> {

    private int petId;
    public GetPetWeightInfo(int petId){
        this.petId = petId;
    }

    @Override
    public void configure(RequestParams params) {
        params.url = "/api/sgr/user_pets/"+ petId+"/weight_info";
        params.method = RequestMethod.GET;
    }
}
