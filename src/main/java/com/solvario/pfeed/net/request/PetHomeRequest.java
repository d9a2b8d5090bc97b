/*
 * Fetches pet home data with a GET that has no parameters, under the /my path, and parses the
 * reply as PetHomeRsp.
 */
package com.solvario.pfeed.net.request;

import com.solvario.pfeed.net.ApiRequest;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.RequestParams;
import com.solvario.pfeed.net.entity.PetHomeRsp;

public class PetHomeRequest extends ApiRequest<PetHomeRsp> {

    @Override
    public void configure(RequestParams params) {
        params.url = "/api/sgr/my/pet_home";
        params.method = RequestMethod.GET;
    }
}
