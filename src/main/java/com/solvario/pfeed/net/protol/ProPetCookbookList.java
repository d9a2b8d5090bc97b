/*
 * Builds the GET request for a paged cookbook list, optionally narrowed to one pet. config writes
 * the path, method and query parameters into the supplied ProtocolConfig.
 */
package com.solvario.pfeed.net.protol;

import com.solvario.pfeed.net.Protocol;
import com.solvario.pfeed.net.ProtocolConfig;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.entity.PetCookbookListRsp;

public class ProPetCookbookList extends Protocol<PetCookbookListRsp> {

    private int mPetId;
    private int mPage;

    public ProPetCookbookList(int petId, int page) {
        super();

        mPetId = petId;
        mPage = page;
    }

    @Override
    public void config(ProtocolConfig config) {
        config.api = "/api/sgr/cookbooks";
        config.requestMethod = RequestMethod.GET;
        config.addParam("page", mPage);
        // A pet id of 0 leaves pet_id out entirely, so the request carries no pet filter, while
        // page is always sent.
        if (mPetId != 0) config.addParam("pet_id", mPetId);
    }

}
