/*
 * Lists pets with GET and sets the cache key "my_pets", the same key whatever kind is requested. A
 * kind of -1 leaves the "kind" parameter out, and any other value is sent as it is.
 */
package com.solvario.pfeed.net.request;

import com.solvario.pfeed.net.ApiRequest;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.RequestParams;
import com.solvario.pfeed.net.entity.MyPetRsp;

public class GetMyPets extends ApiRequest<MyPetRsp> {

    private int petKind;

    public GetMyPets(int kind) {
        petKind = kind;
    }

    @Override
    public void configure(RequestParams params) {
        params.url = "/api/sgr/user_pets";
        params.method = RequestMethod.GET;
        params.cacheKey = "my_pets";

        if (petKind != -1) {
            params.addParam("kind", petKind);
        }
    }
}
