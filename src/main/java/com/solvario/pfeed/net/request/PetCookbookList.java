/*
 * Pages through cookbooks with a GET that sends page every time and adds pet_id only when the pet
 * id is nonzero, so 0 leaves pet_id out.
 */
package com.solvario.pfeed.net.request;

import com.solvario.pfeed.net.ApiRequest;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.RequestParams;
import com.solvario.pfeed.net.entity.PetCookbookListRsp;

public class PetCookbookList extends ApiRequest<PetCookbookListRsp> {

    private int page;
    private int petId;

    public PetCookbookList(int petId, int page) {
        this.petId = petId;
        this.page = page;
    }

    @Override
    public void configure(RequestParams params) {
        params.url = "/api/sgr/cookbooks";
        params.method = RequestMethod.GET;
        params.addParam("page", page);
        // Example: new PetCookbookList(0, 2) sends only page=2.
        if (petId != 0) {
            params.addParam("pet_id", petId);
        }
    }
}
