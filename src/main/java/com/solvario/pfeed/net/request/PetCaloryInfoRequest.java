/*
 * Describes a GET for calorie information about one pet, parsed into CaloryInfoRsp.
 */
package com.solvario.pfeed.net.request;

import com.solvario.pfeed.net.ApiRequest;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.RequestParams;
import com.solvario.pfeed.net.entity.CaloryInfoRsp;

public class PetCaloryInfoRequest extends ApiRequest<CaloryInfoRsp> {
    private int petId;

    public PetCaloryInfoRequest(int petId) {
        this.petId = petId;
    }

    @Override
    public void configure(RequestParams params) {
        // The pet id is placed in the path, for example 3 gives /api/sgr/user_pets/3/calory_info.
        params.url = "/api/sgr/user_pets/" + petId + "/calory_info";
        params.method = RequestMethod.GET;
    }
}
